/*
 * Shows the user's latest notes, one item_note row each, with the question title, note text and
 * time stacked in one text view. Each bound row gets two listeners. The collect control reports
 * true with the note's answer id, and a tap elsewhere on the row reports false with the same id.
 * The receiver therefore tells collect from open by the flag alone.
 */
package cn.miteren.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.miteren.bean.LatestNotesBean;
import cn.miteren.gjszhuntiku.R;
import cn.miteren.interf.OnLatestItemClick;
import cn.miteren.utils.AppHelper;

import java.util.ArrayList;
import java.util.List;

/** The latest notes: a tap on the collect control collects, any other tap opens the note. */
public class LatestNotesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<LatestNotesBean.Note> notes = new ArrayList<>();
    private OnLatestItemClick listener;

    public LatestNotesAdapter(int type) {
    }

    public void setOnItemClickListener(OnLatestItemClick listener) {
        this.listener = listener;
    }

    public void setData(List<LatestNotesBean.Note> notes, boolean isShowAll) {
        this.notes = notes;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(AppHelper.inflate(R.layout.item_note)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Declared final so that both click listeners capture the note bound at this position.
        final LatestNotesBean.Note note = notes.get(position);
        ((TextView) holder.itemView.findViewById(R.id.note_title)).setText(note.QuestionTitle + "\n" + note.NoteContent + "\n" + note.CreateTime);
        holder.itemView.findViewById(R.id.note_collect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both callbacks identify the note by PT_MyAnswers_ID, not by its position in the
                // list.
                listener.latestItemClick(true, note.PT_MyAnswers_ID);
            }
        });
        // This listener is set on the whole row. Taps on the collect control are handled by that
        // control's own listener, so they do not reach this one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.latestItemClick(false, note.PT_MyAnswers_ID);
            }
        });
    }

    @Override
    public int getItemCount() {
        return notes.size();
    }
}
