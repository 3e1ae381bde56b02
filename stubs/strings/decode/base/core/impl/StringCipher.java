// Stand-in for the string cipher library, which can't be had: it deciphers nothing and answers
// the one word "gray" for every call (also a colour name, so Color.parseColor on these strings runs).
package strings.decode.base.core.impl;

public class StringCipher {
    public String decode(byte[] encoded, byte[] key) {
        return "gray";
    }
}
