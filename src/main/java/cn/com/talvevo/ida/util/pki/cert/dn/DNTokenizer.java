/*
 * Splits a distinguished-name string into trimmed comma-separated tokens, one per nextToken call;
 * a backslash before a comma puts a literal comma in the token, and any other backslash is kept.
 */
package cn.com.talvevo.ida.util.pki.cert.dn;

public class DNTokenizer {
  private String oid;

  private int index;

  private StringBuffer buf = new StringBuffer();

  public DNTokenizer(String oid) {
    this.oid = oid;
    // index marks the comma that ended the last token, so -1 lets the first token start at
    // position 0; it equals the length once the string is used up.
    index = -1;
  }

  public boolean hasMoreTokens() {
    return index != oid.length();
  }

  public String nextToken() {
    if (index == oid.length())
        return null;
    int end = index + 1;
    boolean quoted = false;
    boolean escaped = false;
    char c;
    buf.setLength(0);
    for (; end != oid.length(); end++) {
        c = oid.charAt(end);
        if (c == ',') {
            break;
        } else {
            if (c == '\\') {
                c = oid.charAt(end + 1);
                // an escaped comma belongs to the current token
                if (c == ',') {
                    buf.append(c);
                    end++;
                } else {
                    buf.append(oid.charAt(end));
                }
            } else
                buf.append(c);
            continue;
        }
    }
    index = end;
    return buf.toString().trim();
  }

}
