/*
 * Shows one row per entry of the questions array, each paired with the answer at the same index.
 * Until attachment both arrays hold no entries, so the list has no rows; onBindViewHolder then
 * reads both arrays by position.
 */
package com.tallavel.voicechanger;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Questions and answers about the floating window, read from R.array.questions and R.array.answers.
 * The arrays are loaded when the adapter is attached, since getItemCount is asked before any row
 * is created.
 */
public class QuestionsAdapter extends RecyclerView.Adapter<QuestionsAdapter.ViewHolder> {

    private String[] questions = new String[0];
    private String[] answers = new String[0];

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // answers must have at least as many entries as questions, or binding a later row throws
        // ArrayIndexOutOfBoundsException.
        questions = recyclerView.getResources().getStringArray(R.array.questions);
        answers = recyclerView.getResources().getStringArray(R.array.answers);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_question, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tv_question.setText(questions[position]);
        holder.tv_answer.setText(answers[position]);
    }

    @Override
    public int getItemCount() {
        // The question count alone sets the row count.
        return questions.length;
    }

    /**
     * Finds both text views once per inflated row, so binding only sets text.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_question;
        TextView tv_answer;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_question = (TextView) itemView.findViewById(R.id.tv_question);
            tv_answer = (TextView) itemView.findViewById(R.id.tv_answer);
        }
    }
}
