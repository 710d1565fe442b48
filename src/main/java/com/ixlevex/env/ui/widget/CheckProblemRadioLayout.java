/*
 * Shows a check problem as a label and two radio buttons built from the first two options of a
 * ProblemOption. Each button carries its option as a tag, and getCheckedOption returns the tag of
 * whichever button is checked, so the chosen option comes back without index bookkeeping. In view
 * mode both buttons are disabled.
 */
package com.ixlevex.env.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.appcompat.widget.AppCompatTextView;

import com.ixlevex.env.R;
import com.ixlevex.env.model.ProblemOption;

/**
 * 单选
 */
public class CheckProblemRadioLayout extends LinearLayout {

    AppCompatTextView tvName;
    RadioButton rbA;
    RadioButton rbB;
    private ProblemOption problemOption;
    private boolean editMode = true;

    /**
     * editMode is assigned before init, which reads it in setProblemOption.
     */
    public CheckProblemRadioLayout(Context context, ProblemOption problemOption, boolean editMode) {
        super(context);
        this.problemOption = problemOption;
        this.editMode = editMode;
        init(context);
    }


    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_check_problem_radio, this, true);
        tvName = findViewById(R.id.tv_name);
        rbA = findViewById(R.id.rb_a);
        rbB = findViewById(R.id.rb_b);
        setProblemOption(problemOption);
    }

    public ProblemOption getProblemOption() {
        return problemOption;
    }

    private void setProblemOption(ProblemOption problemOption) {
        this.problemOption = problemOption;
        if (problemOption != null) {
            tvName.setText(problemOption.getName());
            // With no options the buttons keep their layout text and get no tags. With one option
            // only rbA is filled, and options past the second are never shown.
            if (!(problemOption.getItem() == null || problemOption.getItem().isEmpty())) {
                ProblemOption.Option option = problemOption.getItem().get(0);
                rbA.setTag(option);
                rbA.setText(option.getVal());
                if (problemOption.getItem().size() > 1) {
                    ProblemOption.Option option2 = problemOption.getItem().get(1);
                    rbB.setTag(option2);
                    rbB.setText(option2.getVal());
                }
            }
        }

        if (!editMode) {
            rbA.setEnabled(false);
            rbB.setEnabled(false);
        }
    }

    /**
     * rbA is tested first, and null is returned if neither is checked. A checked rbB that received
     * no option also yields null.
     */
    public ProblemOption.Option getCheckedOption() {
        if (rbA.isChecked()) {
            return (ProblemOption.Option) rbA.getTag();
        } else if (rbB.isChecked()) {
            return (ProblemOption.Option) rbB.getTag();
        }
        return null;
    }
}
