package cn.miteren.constant;

/** What kind of practice the test screen shows. */
public enum PracticeType {
    EVERYDAYPRACTICE, USERNOTEPRACTICE
}
