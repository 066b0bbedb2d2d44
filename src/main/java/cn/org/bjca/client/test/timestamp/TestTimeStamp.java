/*
 * A console program that drives a time-stamp engine through its main round trips and prints each
 * result. It gets one engine instance, builds a request from in-memory bytes, turns it into a
 * response token, and verifies that token against the same bytes. It then checks stored Base64
 * tokens, stamps and verifies a file, and finally stamps data directly without a separate request
 * step. After each token it prints info items 1 through 5. All steps run in a fixed order inside
 * one try block, so the first exception ends the run.
 */
package cn.org.bjca.client.test.timestamp;

import cn.org.bjca.client.security.SecurityEngineDeal;

public class TestTimeStamp {
    static String svs = "SecXV3Default";
    static String tss = "TSSDefault";

    public static void main(String[] args) {
        // One try covers every step, so a failure early on, such as a missing profile, skips all
        // later checks rather than just the one that failed.
        try {
            // The profile path is set before getInstance is called, matching the order the engine
            // API is used in here. The default Windows directory applies only when the
            // bjca.profile system property is unset.
            SecurityEngineDeal.setProfilePath(System.getProperty("bjca.profile", "C:\\BJCAROOT"));
            // The instance is looked up by the literal name "TSSDefault", and the same object
            // serves every later call.
            SecurityEngineDeal sed = SecurityEngineDeal.getInstance("TSSDefault");

            // The request covers the bytes of "hello" in the platform default charset. The
            // verification below must hash exactly those bytes, so it repeats the same getBytes
            // call.
            String request = sed.createTSRequest("hello".getBytes(), true);
            System.out.println("请求=" + request);
            // The request string from createTSRequest is the input here, so this call must come
            // after it. The returned token is what the verify and info calls below consume.
            String response = sed.createTS(request);
            System.out.println("响应=" + response);
            // verifyTS returns an int status that is printed unchanged. Its codes are not
            // interpreted here.
            int isSuccess = sed.verifyTS(response, "hello".getBytes());
            System.out.println("验证结果=" + isSuccess);
            // Info items are fetched by index 1 through 5, one line each. The same loop follows
            // every token this program handles, so the outputs can be compared side by side.
            for (int i = 1; i <= 5; i++) {
                System.out.println(sed.getTSInfo(response, i));
            }
            // This is a stored token, not one produced in this run. It shows that verifyTS works
            // on any Base64 token string, not only on a fresh createTS result.
            String oldtsString = "MIIHKAYJKoZIhvcNAQcCoIIHGTCCBxUCAQMxCzAJBgUrDgMCGgUAMFsGCyqGSIb3DQEJEAEEoEwESjBIAgEBBgEqMCEwCQYFKw4DAhoFAAQUsGF686peUPNzvKy68m8d7lR1gmoCBAX14QEYDzIwMTMwNDMwMTYxNTU1WgIGAT5bun+MoIIFCzCCBQcwggPvoAMCAQICCjAAAAAAAAE5OTgwDQYJKoZIhvcNAQEFBQAwUjELMAkGA1UEBhMCQ04xDTALBgNVBAoMBEJKQ0ExGDAWBgNVBAsMD1B1YmxpYyBUcnVzdCBDQTEaMBgGA1UEAwwRUHVibGljIFRydXN0IENBLTEwHhcNMTIwOTEwMTYwMDAwWhcNMTMwOTExMTU1OTU5WjA9MQswCQYDVQQGEwJDTjENMAsGA1UECgwEYmpjYTENMAsGA1UECwwEYmpjYTEQMA4GA1UEAwwHcnNhdGVzdDCBnzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEAo8R6iwh6gt2dSiBoJTCl0ghHGtWnuEBLdlXx7Yth1VX4STvrNLc+dsI7O9VYZ9r8b7RI8MJd6bFXG5SHKY22lZTLdcFkEfa9DfGjcOb9WTCA6ufpXw0I/uL36jCNZKE015MW9PDxdSzLFCm0KPlyjB7N5ASljPo/aAqgJPQgIq0CAwEAAaOCAnYwggJyMB8GA1UdIwQYMBaAFKw77K8Mo1AO76+vtE9sO9vRV9KJMAwGA1UdDwQFAwMH+AAwKwYDVR0QBCQwIoAPMjAxMjA5MTEwMDAwMDBagQ8yMDEzMDkxMTIzNTk1OVowCQYDVR0TBAIwADAWBgNVHSUBAf8EDDAKBggrBgEFBQcDCDCBrwYDVR0fBIGnMIGkMG2ga6BppGcwZTELMAkGA1UEBhMCQ04xDTALBgNVBAoMBEJKQ0ExGDAWBgNVBAsMD1B1YmxpYyBUcnVzdCBDQTEaMBgGA1UEAwwRUHVibGljIFRydXN0IENBLTExETAPBgNVBAMTCGNhM2NybDIxMDOgMaAvhi1odHRwOi8vbGRhcC5iamNhLm9yZy5jbi9jcmwvcHRjYS9jYTNjcmwyMS5jcmwwEQYJYIZIAYb4QgEBBAQDAgD/MCoGC2CGSAFlAwIBMAkKBBtodHRwOi8vYmpjYS5vcmcuY24vYmpjYS5jcnQwDAYFKlYLBwkEA0pKMTAPBghghkgBhvhEAgQDSkoxMBsGCCpWhkgBgTABBA8wMTEwMDAxMDAwNDA0OTQwEQYGKlYLBwEIBAczNkNASkoxMIGwBgNVHSAEgagwgaUwNQYJKoEcAcU4gRUDMCgwJgYIKwYBBQUHAgEWGmh0dHA6Ly93d3cuYmpjYS5vcmcuY24vY3BzMDUGCSqBHAHFOIEVAjAoMCYGCCsGAQUFBwIBFhpodHRwOi8vd3d3LmJqY2Eub3JnLmNuL2NwczA1BgkqgRwBxTiBFQEwKDAmBggrBgEFBQcCARYaaHR0cDovL3d3dy5iamNhLm9yZy5jbi9jcHMwDQYJKoZIhvcNAQEFBQADggEBAFSrD+wtAG5Dbg6aw9rU4lBNEFL0b6cOErVWy257D1jbC+h40DYUDngPnsl0J9UjA3ydoGTF2sTxEPIV1sqeKGwv2rWjx9V6s7V9ZL5/5R1cXHbCQ+qYfirA91pFyuDeFofLFyEUxLwJ2f6Hp+YH5yokdXtJA61r+f+SBaRlv1iNNVjTdwsiSa/xu6Mg7vNfi/o296hjBSiTHAWU/DVjBlRfwLwL60jZ5tk2cSg/GdO+jS8V6865PbOUAHxENetRcHVZ0uH2fPkSfihzbbQ+Pyh6sKxfjfthlrHa2O1ekpH48KCyy36KpqASCvZIeZL8cp6IlyB9y7YlQogtwBN7utIxggGVMIIBkQIBATBgMFIxCzAJBgNVBAYTAkNOMQ0wCwYDVQQKDARCSkNBMRgwFgYDVQQLDA9QdWJsaWMgVHJ1c3QgQ0ExGjAYBgNVBAMMEVB1YmxpYyBUcnVzdCBDQS0xAgowAAAAAAABOTk4MAkGBSsOAwIaBQCggYwwGgYJKoZIhvcNAQkDMQ0GCyqGSIb3DQEJEAEEMBwGCSqGSIb3DQEJBTEPFw0xMzA0MzAxNjE1NTVaMCMGCSqGSIb3DQEJBDEWBBTwqOzIGIej8eHaKmc/vPgH5fy2sTArBgsqhkiG9w0BCRACDDEcMBowGDAWBBQMtbc6LIcJNN5LweTtNd1XSfiPtjANBgkqhkiG9w0BAQEFAASBgGkNxBam4JbhHCKtQ1/q50kG5LlQzYNRX6nqQP09BrqeOZNoln2R0/w72e3nt2yUCudF2IcXQ2bYAZbiAgZlYRz543a5VRMsulotwMgURd1xrR9Ta3fZ3WzH2KJXqQdvZMqmyu34hoiOX8gJ4Dget0KqwCxRIr45ZhJSjASPQr9P";
            // The text contains non-ASCII characters, and getBytes() uses the platform default
            // charset. The bytes checked, and so the result, can therefore differ between machines
            // with different default encodings.
            System.out.println("验证=" + sed.verifyTS(oldtsString, "123abcABC\u6d4b\u8bd5>~!@#$%^&*()__+\u65fb\u73fa\u73a5\u5f22 \u749f\u7424".getBytes()));
            // This stored token is only inspected through getTSInfo and is never verified, so the
            // loop below shows how the engine parses it.
            String oldString = "MIAGCSqGSIb3DQEHAqCAMIACAQMxCzAJBgUrDgMCGgUAMIAGCyqGSIb3DQEJEAEEoIAkgARKMEgCAQEGASowITAJBgUrDgMCGgUABBSG9+Q3+qWn/OFdHdy56urqN3ZnuAIEBfXhARgPMjAxMjEyMTcwOTI2MjFaAgYBO6fhgTYAAAAAAACggDCCBQcwggPvoAMCAQICCjAAAAAAAAE5OTgwDQYJKoZIhvcNAQEFBQAwUjELMAkGA1UEBhMCQ04xDTALBgNVBAoMBEJKQ0ExGDAWBgNVBAsMD1B1YmxpYyBUcnVzdCBDQTEaMBgGA1UEAwwRUHVibGljIFRydXN0IENBLTEwHhcNMTIwOTEwMTYwMDAwWhcNMTMwOTExMTU1OTU5WjA9MQswCQYDVQQGEwJDTjENMAsGA1UECgwEYmpjYTENMAsGA1UECwwEYmpjYTEQMA4GA1UEAwwHcnNhdGVzdDCBnzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEAo8R6iwh6gt2dSiBoJTCl0ghHGtWnuEBLdlXx7Yth1VX4STvrNLc+dsI7O9VYZ9r8b7RI8MJd6bFXG5SHKY22lZTLdcFkEfa9DfGjcOb9WTCA6ufpXw0I/uL36jCNZKE015MW9PDxdSzLFCm0KPlyjB7N5ASljPo/aAqgJPQgIq0CAwEAAaOCAnYwggJyMB8GA1UdIwQYMBaAFKw77K8Mo1AO76+vtE9sO9vRV9KJMAwGA1UdDwQFAwMH+AAwKwYDVR0QBCQwIoAPMjAxMjA5MTEwMDAwMDBagQ8yMDEzMDkxMTIzNTk1OVowCQYDVR0TBAIwADAWBgNVHSUBAf8EDDAKBggrBgEFBQcDCDCBrwYDVR0fBIGnMIGkMG2ga6BppGcwZTELMAkGA1UEBhMCQ04xDTALBgNVBAoMBEJKQ0ExGDAWBgNVBAsMD1B1YmxpYyBUcnVzdCBDQTEaMBgGA1UEAwwRUHVibGljIFRydXN0IENBLTExETAPBgNVBAMTCGNhM2NybDIxMDOgMaAvhi1odHRwOi8vbGRhcC5iamNhLm9yZy5jbi9jcmwvcHRjYS9jYTNjcmwyMS5jcmwwEQYJYIZIAYb4QgEBBAQDAgD/MCoGC2CGSAFlAwIBMAkKBBtodHRwOi8vYmpjYS5vcmcuY24vYmpjYS5jcnQwDAYFKlYLBwkEA0pKMTAPBghghkgBhvhEAgQDSkoxMBsGCCpWhkgBgTABBA8wMTEwMDAxMDAwNDA0OTQwEQYGKlYLBwEIBAczNkNASkoxMIGwBgNVHSAEgagwgaUwNQYJKoEcAcU4gRUDMCgwJgYIKwYBBQUHAgEWGmh0dHA6Ly93d3cuYmpjYS5vcmcuY24vY3BzMDUGCSqBHAHFOIEVAjAoMCYGCCsGAQUFBwIBFhpodHRwOi8vd3d3LmJqY2Eub3JnLmNuL2NwczA1BgkqgRwBxTiBFQEwKDAmBggrBgEFBQcCARYaaHR0cDovL3d3dy5iamNhLm9yZy5jbi9jcHMwDQYJKoZIhvcNAQEFBQADggEBAFSrD+wtAG5Dbg6aw9rU4lBNEFL0b6cOErVWy257D1jbC+h40DYUDngPnsl0J9UjA3ydoGTF2sTxEPIV1sqeKGwv2rWjx9V6s7V9ZL5/5R1cXHbCQ+qYfirA91pFyuDeFofLFyEUxLwJ2f6Hp+YH5yokdXtJA61r+f+SBaRlv1iNNVjTdwsiSa/xu6Mg7vNfi/o296hjBSiTHAWU/DVjBlRfwLwL60jZ5tk2cSg/GdO+jS8V6865PbOUAHxENetRcHVZ0uH2fPkSfihzbbQ+Pyh6sKxfjfthlrHa2O1ekpH48KCyy36KpqASCvZIeZL8cp6IlyB9y7YlQogtwBN7utIAADGCAZUwggGRAgEBMGAwUjELMAkGA1UEBhMCQ04xDTALBgNVBAoMBEJKQ0ExGDAWBgNVBAsMD1B1YmxpYyBUcnVzdCBDQTEaMBgGA1UEAwwRUHVibGljIFRydXN0IENBLTECCjAAAAAAAAE5OTgwCQYFKw4DAhoFAKCBjDAaBgkqhkiG9w0BCQMxDQYLKoZIhvcNAQkQAQQwHAYJKoZIhvcNAQkFMQ8XDTEyMTIxNzA5MjYyMVowIwYJKoZIhvcNAQkEMRYEFCFVv3ZGy5aoh67NqIFqCXzq2yd3MCsGCyqGSIb3DQEJEAIMMRwwGjAYMBYEFAy1tzoshwk03kvB5O013VdJ+I+2MA0GCSqGSIb3DQEBAQUABIGAEZ25leC+6ACLnLXvtu1t4pEeC06b9meycOgnL6fS8zTk8eye87Qea1YILJTsC8K8V7d29A/tak7DtKVvY/QyUpPQS2wRxR12aVcucFBNNsk7BVvfOxKe1lhgugpCCuCE1zvJYAevTfD8OCpBLSiTKIjFEEOvZ9wH7y0sR1kwQg8AAAAAAAA=";
            for (int i = 1; i <= 5; i++) {
                System.out.println(sed.getTSInfo(oldString, i));
            }
            // The bjca.file property chooses the file to stamp, and a properties file is the
            // default. The same path is passed to both the request and the verification, so the
            // file must not change between the two calls.
            String filepatjString = System.getProperty("bjca.file", "C:\\BJCAROOT\\SVSClient.properties");
            String reqfielString = sed.createTSRequestByFile(filepatjString, true);
            String resp = sed.createTS(reqfielString);
            System.out.println("时间戳 = " + resp);
            // verifyTSByFile checks the new token against the file at the same path, which closes
            // the file-based round trip.
            System.out.println("文件时间戳验证=" + sed.verifyTSByFile(resp, filepatjString));
            for (int i = 1; i <= 5; i++) {
                System.out.println(sed.getTSInfo(resp, i));
            }
            // This stored token is verified against a file. It is not read back through getTSInfo.
            String comtsString = "MIIBwgYKKoEcz1UGAQQCAqCCAbIwggGuAgEBMQ8wDQYJKoEcz1UBgxEBBQAwZgYLKoZIhvcNAQkQAQSgVwRVMFMCAQEGCCsGAQUFBwMIMC0GCSqBHM9VAYMRAQQgIHz0EFMvkqR97iRc6bEf9x9Xjr12PrO76kTr0EPQGPsCBAX14QEYDzIwMTgwMTI2MDg0MjIwWjGCAS4wggEqAgEBMFIwRDELMAkGA1UEBhMCQ04xDTALBgNVBAoMBEJKQ0ExDTALBgNVBAsMBEJKQ0ExFzAVBgNVBAMMDkJlaWppbmcgU00yIENBAgoaEAAAAAAABt1AMAwGCCqBHM9VAYMRBQCgazAaBgkqhkiG9w0BCQMxDQYLKoZIhvcNAQkQAQQwHAYJKoZIhvcNAQkFMQ8XDTE4MDEyNjA4NDIyMFowLwYJKoZIhvcNAQkEMSIEIKe8LYF3c8AnVZriw1L1OfEFbExYTeEio88wsBsdOclbMA0GCSqBHM9VAYItAQUABEcwRQIgGXgPsvKyvPd2/h1+m4WIYInm8dNB+gpfOs6fOj3+xroCIQCrI8LDrwth3ehpuLFjRBs5Ho/j/P0txHwLFAYKyzUMYw==";
            // The bjca.original property overrides the default path. If neither names a readable
            // file, the verification below may throw and end the run.
            String inFile = System.getProperty("bjca.original", "D:\\2017年工作相关\\TSS开发相关---------------\\TSS1.5.4\\原文.txt");
            System.out.println("文件时间戳验证22=" + sed.verifyTSByFile(comtsString, inFile));
            String resp1 = "MIIGuAYJKoZIhvcNAQcCoIIGqTCCBqUCAQExDzANBglghkgBZQMEAgEFADBmBgsqhkiG9w0BCRABBKBXBFUwUwIBAQYIKwYBBQUHAwgwLQYJYIZIAWUDBAIBBCCrL8K/HXQXu8FegqfIyybkBg/Pd4FpCos3R0MXM0ubhQIEBfXhARgPMjAxNzA2MjgwOTA3MDFaoIIEqjCCBKYwggOOoAMCAQICCiwwAAAAAAAAk+swDQYJKoZIhvcNAQELBQAwUjELMAkGA1UEBhMCQ04xDTALBgNVBAoMBEJKQ0ExGDAWBgNVBAsMD1B1YmxpYyBUcnVzdCBDQTEaMBgGA1UEAwwRUHVibGljIFRydXN0IENBLTEwHhcNMTcwMzE0MTYwMDAwWhcNMTgwMzE1MTU1OTU5WjA7MQswCQYDVQQGEwJDTjELMAkGA1UECgwCIiIxCzAJBgNVBAsMAiIiMRIwEAYDVQQDDAlyc2FzaGEyNTYwgZ8wDQYJKoZIhvcNAQEBBQADgY0AMIGJAoGBAK1dACQMHm52+PZ9jAnpejy9lNRzKL7skN7rj9CphTuYPz1zNxz8a7UU83NgTPjCLHjPyWZlVU+jvrx9wNYyH31T2Zj97MCcOyqunDTZCdy1Yu+ZHZYsQHnZsfTVikuEwJEQ8LMdCUekGivvk3l4T4syqT0vf9YkhX4kHgitP4OnAgMBAAGjggIXMIICEzAfBgNVHSMEGDAWgBSsO+yvDKNQDu+vr7RPbDvb0VfSiTCBrQYDVR0fBIGlMIGiMGygaqBopGYwZDELMAkGA1UEBhMCQ04xDTALBgNVBAoMBEJKQ0ExGDAWBgNVBAsMD1B1YmxpYyBUcnVzdCBDQTEaMBgGA1UEAwwRUHVibGljIFRydXN0IENBLTExEDAOBgNVBAMTB2NhM2NybDEwMqAwoC6GLGh0dHA6Ly9sZGFwLmJqY2Eub3JnLmNuL2NybC9wdGNhL2NhM2NybDEuY3JsMAkGA1UdEwQCMAAwEQYJYIZIAYb4QgEBBAQDAgD/MBYGA1UdJQEB/wQMMAoGCCsGAQUFBwMIMIHnBgNVHSAEgd8wgdwwNQYJKoEcAcU4gRUBMCgwJgYIKwYBBQUHAgEWGmh0dHA6Ly93d3cuYmpjYS5vcmcuY24vY3BzMDUGCSqBHAHFOIEVAjAoMCYGCCsGAQUFBwIBFhpodHRwOi8vd3d3LmJqY2Eub3JnLmNuL2NwczA1BgkqgRwBxTiBFQMwKDAmBggrBgEFBQcCARYaaHR0cDovL3d3dy5iamNhLm9yZy5jbi9jcHMwNQYJKoEcAcU4gRUEMCgwJgYIKwYBBQUHAgEWGmh0dHA6Ly93d3cuYmpjYS5vcmcuY24vY3BzMAsGA1UdDwQEAwID+DATBgoqgRyG7zICAQEeBAUMAzUzNjANBgkqhkiG9w0BAQsFAAOCAQEAi8j4GZl8avLyjHmxmGpARZ4lXidBHt//OCQxgwOMWglP9P7sCVWVdvCUxiNcNSTA85iUJZMrd5IhEmSdbmYRhTOi0cQLUKn9jvdRAlcdla9WEcH2rL8jF2GM+t21tW+5lOZr/SmlxO6x38BXjndlpMyQw9AVPXR1oslJHrfYfYTG1DegT+z4eLFK1ZNV/U9Ae8hDIIUYYD/HLW/KFr3xxOqzGO+/jOfhfzgs72jf4MhBom+u1aGx8n3cOjmBrQr0unOkUiIzkjNrdT7OsjlFnfn667uQR2aYdisqlXBiWCkhFfgXJDW7GBN+Gz+mfJInPJxJaqt3TjsfrC8fZ+yJFzGCAXcwggFzAgEBMGAwUjELMAkGA1UEBhMCQ04xDTALBgNVBAoMBEJKQ0ExGDAWBgNVBAsMD1B1YmxpYyBUcnVzdCBDQTEaMBgGA1UEAwwRUHVibGljIFRydXN0IENBLTECCiwwAAAAAAAAk+swDQYJYIZIAWUDBAIBBQCgazAaBgkqhkiG9w0BCQMxDQYLKoZIhvcNAQkQAQQwHAYJKoZIhvcNAQkFMQ8XDTE3MDYyODA5MDcwMVowLwYJKoZIhvcNAQkEMSIEIKwfml2PgjDIsyhGjxymHb9UsF7en2wbrToJiyEoj1OUMA0GCSqGSIb3DQEBAQUABIGAI9ok6ZxJDYzZn/Ey67DjdosISWPa3eIA1/OZLCu0PpqYp6Ms1ktpITJ7JQZRkIhIGflAKc33+o99dRE5ET5jOmlPEWOq+e53czaoqdjRaV0xyVLqNHxqK1t9oSuyjZTHJkem64WT6eqeKaz8c7FqbSYTBO/PmnTyAzgDTDkSs9o=";
            System.out.println("验证22=" + sed.verifyTS(resp1, "123abcABC\u6d4b\u8bd5>~!@#$%^&*()__+\u65fb\u73fa\u73a5\u5f22 \u749f\u7424".getBytes()));
            for (int i = 1; i <= 5; i++) {
                System.out.println(sed.getTSInfo(resp1, i));
            }
            // createTSByOriginalData goes straight from data to a response token, with no
            // createTSRequest or createTS step. The result can be verified and inspected like any
            // other token.
            String resrp = sed.createTSByOriginalData("fefe".getBytes());
            // The bytes must match the ones stamped on the line above, so the same
            // "fefe".getBytes() call is repeated.
            System.out.println("验证23=" + sed.verifyTS(resrp, "fefe".getBytes()));
            for (int i = 1; i <= 5; i++) {
                System.out.println(sed.getTSInfo(resrp, i));
            }
        } catch (Exception e) {
            // Any exception from any step lands here. The stack trace is printed and main returns
            // normally, so the run ends without a nonzero exit status.
            e.printStackTrace();
        }
    }
}
