/*
 * Holds the latest notes reply: a list of notes plus a show-all flag.
 */
package cn.miteren.bean;

import java.util.List;

/** Reply of the latest notes. */
public class LatestNotesBean {
    public int ResultCode;
    public String Message;
    public NotesData Data;

    public static class NotesData {
        public List<Note> latestNotesListList;
        public boolean IsShowALL;
    }

    public static class Note {
        /**
         * LatestNotesAdapter hands this id to its listener for both collect taps and open taps.
         */
        public String PT_MyAnswers_ID;
        public String QuestionTitle;
        public String NoteContent;
        public String CreateTime;
    }
}
