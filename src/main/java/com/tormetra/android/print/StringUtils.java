package com.tormetra.android.print;

public final class StringUtils {
    /**
     * Null inputs count as empty. Text is never cut: if both strings already reach totalLength, no
     * space is added. Example: ("ab", "cd", 6) gives "ab  cd".
     */
    public synchronized static String fillWithSpace(String s1, String s2, int totalLength){

        if(s1 == null) {
            s1 = "";
        }

        if(s2 == null) {
            s2 = "";
        }

        int fillLength = totalLength - (s1.length() + s2.length());

        StringBuilder sb = new StringBuilder();
        sb.append(s1);
        if(fillLength > 0){
            for(int i=0; i < fillLength; i++){
                sb.append(" ");
            }
        }
        sb.append(s2);

        return sb.toString();
    }

    /**
     * The lines of s, split at each line break ("\r\n", "\r" or "\n"); null for null.
     */
    public static String[] splitCarriageReturns(String s) {
        return s == null ? null : s.split("\r\n|\r|\n");
    }
}
