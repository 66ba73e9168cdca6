/*
 * Callback for latest-note taps; the flag tells a collect tap from an open tap.
 */
package cn.miteren.interf;

public interface OnLatestItemClick {
    void latestItemClick(boolean isClickCollect, String PT_MyAnswers_ID);
}
