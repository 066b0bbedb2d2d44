/*
 * Wraps a parsed X509Name and offers checks, attribute lookups and string forms for distinguished
 * names. The constructor with a DN, DNConvert and convertSun each parse a string and replace the
 * stored name, which tostring, getDNInfo and both equals methods then read. An optional rules map
 * set with setRules is applied to each parsed name. equals(String) saves and restores the stored
 * name around its DNConvert call, so comparing leaves the object unchanged.
 */
package cn.com.talvevo.ida.util.pki.cert.dn;

import org.bouncycastle.asn1.DEROutputStream;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.security.auth.x500.X500Principal;

/**
 * this class is used to provide some extended functions for oid.
 * <p>
 * 
 */
public class DNTool {

    /**
     * Stays null until a DN is parsed; until then getDNInfo and tostring return null.
     */
    private X509Name x509 = null;
    /**
     * setRules casts whatever Map it receives to HashMap, so any other Map type fails with
     * ClassCastException.
     */
    private HashMap dnrules = null;

    public DNTool() {}
    
    public DNTool(String dn) {
        String newdn = dn.trim();
        x509 = new X509Name(newdn);
        if (null != dnrules) {
            x509.setRules(this.dnrules);
        }

    }

    public void setRules(Map rules) {
        dnrules = (HashMap) rules;
    }

    public boolean dnCheck(String dn) throws Exception {
        // Any exception from parsing or from applying the rules yields false instead of being
        // thrown.
        try {
            final X509Name buf = new X509Name(dn.trim());
            if (null != dnrules) {
                buf.setRules(this.dnrules);
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public List getDNInfo(String dnName) {
        if (null == x509)
            return null;
        int index = 0;
        List list = new ArrayList();
        dnName.toUpperCase();
        if (null != dnrules) {
            x509.setRules(this.dnrules);
        }
        final Vector values = x509.getValues();
        final Vector oids = x509.getOIDs();
        final Hashtable names = X509Name.DefaultLookUp;
        // The attribute name is lowercased and looked up in X509Name.DefaultLookUp; an unknown
        // name gives null rather than an empty list.
        final Object oid = names.get(dnName.toLowerCase());
        if (null == oid) {
            return null;
        } else {
            // Every position whose OID matches adds its value, so a DN with two OU entries yields
            // both, in the order they appear.
            for (; index != oids.size(); index++) {
                if (oid.equals(oids.get(index))) {
                    list.add((String) values.elementAt(index));
                }
            }
            return list;
        }
    }

    /**
     * 对输入的字符串进行排序操作。
     * <p>
     * sort public DN for internal use.<br>
     * 
     * @param dn
     *            String, the DN.参数类型为String
     * @return String, the sorted DN.返回值类型为String
     */
    public String dnSort(String dn) throws Exception {
        return (DNConvert(dn));
    }

    /**
     * 对字符串进行排序
     */
    public String DNConvert(String dn) throws Exception {
        // A parse failure is thrown here, before the stored name is replaced, so the old name is
        // kept.
        X509Name name = new X509Name(dn.trim());
        this.x509 = name;
        if (null != dnrules) {
            name.setRules(this.dnrules);
            x509.setRules(this.dnrules);
        }
        return name.toString().trim();
    }

    /** 判断是否相等 */
    public boolean equals(Object dn) {
        if (this == dn) {
            return true;
        }
        if (!(dn instanceof DNTool)) {
            return false;
        }
        // Another DNTool is compared through its string form, which goes through equals(String).
        return this.equals(((DNTool) dn).tostring());
    }

    /** 判断是否相等 */
    public boolean equals(String dn) {
        // keep this DN, since DNConvert replaces it
        X509Name self = x509;
        String current = tostring();
        String tmp = null;
        try {
            // A DN that fails to parse leaves tmp null, so the result is false; the exception is
            // only printed.
            tmp = DNConvert(dn);
        } catch (Exception e) {
            e.printStackTrace();
        }
        x509 = self;
        return tmp != null && tmp.equals(current);
    }

    public String tostring() {
        if (null == x509)
            return null;
        else {
            if (null != dnrules) {
                x509.setRules(this.dnrules);
            }
            return x509.toString().trim();
        }
    }

    public String convertSun(String dn) throws Exception {

        X509Name name = new X509Name(dn.trim());
        this.x509 = name;
        if (null != dnrules) {
            name.setRules(this.dnrules);
            x509.setRules(this.dnrules);
        }
        // The name is DER-encoded and rebuilt as an X500Principal, so the result uses the JDK's DN
        // string format rather than X509Name's.
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        DEROutputStream dOut = new DEROutputStream(bOut);
        dOut.writeObject(name.getDERObject());
        byte[] dnb = bOut.toByteArray();
        dOut.close();
        X500Principal sundn = new X500Principal(dnb);
        return sundn.toString().trim();
    }

    /**
     * Demonstration that prints a DN with an escaped quote after DNConvert and convertSun, then
     * converts a DN using the sn attribute.
     */
    public static void main(String[] args) throws Exception {
        final String aa2 = "cn=\u951f\u65a4\u62f7\u951f\u65a4\u62f7,o=\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u5143,ou=kdk,e=user@mail.example,c=cn";
        final String aa3 = "CN=ABC, O=ACME ,C=CN,OU=123";
        String aa4 = "ou=#123\\,,c=cn,o=acme,cn=abc";
        final String aa5 = "s=123,e=cn,t=acme,c=cn,s=qqq";
        final String aa1 = "CN=\u951f\u65a4\u62f7\u951f\u65a4\u62f7, O=\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u5143, OU=kdk, E=user@mail.example, S=ddd, 1.7.7=dddd, C=cn";
        final String aa6 = "CN=\\\",O=ACME,C=CN,OU=123";
        final Map regRuleClass = new HashMap();
        regRuleClass.put("O", "UTF8String");
        regRuleClass.put("OU", "IA5String");
        regRuleClass.put("CN", "PrintableString");
        DNTool dn = new DNTool();
        aa4 = "O=\"Sample Co.,Ltd.\",C=CN";

        System.out.println("source dn:");
        System.out.println(aa6);
        System.out.println("dn.DNConvert:");
        System.out.println(dn.DNConvert(aa6));
        System.out.println("dn.convertSun:");
        System.out.println(dn.convertSun(aa6));
        System.out.println(dn.DNConvert("sn=A,O=ACME,C=CN"));
    }
}
