/*
 * Builds a read-only detail view: generateConstraintLayout clears a given ConstraintLayout and
 * adds one nested ConstraintLayout row per DetailField, stacked vertically. Each row has a bold
 * label; a field whose type is "file" gets an image button, plus an upload button beside it when
 * its approval flag is "-1", and any other type gets its value in a text view under the label. The
 * two public listener fields must be set before building, since listeners are attached only while
 * the rows are made. View ids come from a counter kept on the instance, and upload buttons are
 * collected in a static list shared by all instances.
 */
package com.selridor.joss.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selridor.joss.R;
import com.selridor.joss.model.DetailField;

import java.util.ArrayList;
import java.util.List;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class DetailGenerator {
    private Context mContext;
    /**
     * The list order is the top-to-bottom order of the rows.
     */
    private List<DetailField> detailFields;

    /**
     * Id counter, raised by 1000 before each use and never reset, so a second build on the same
     * instance continues from where the first stopped; for example, on a fresh instance the first
     * row gets 2000.
     */
    private int generateId = 1000;

    /**
     * Static, so it is shared by every instance and every build; nothing in this class removes
     * entries, so it grows with each rebuild.
     */
    public static List<ImageButton> fileButtons = new ArrayList<>();

    ProgressDialog progress;

    private View view;
    private View last_object;
    /**
     * Previous row, or the main layout before the first row; the next row's top is connected to
     * it.
     */
    private View last_container;

    public DetailGenerator() {
    }

    /**
     * The no-argument constructor leaves mContext and detailFields null, so
     * generateConstraintLayout on such an instance throws when it loops over the fields.
     */
    public DetailGenerator(Context mContext, List<DetailField> detailFields, View view) {
        this.mContext = mContext;
        this.detailFields = detailFields;
        this.view = view;
        progress = new ProgressDialog(mContext);
    }

    /**********************************************************************************************************************************************
     * View
     **********************************************************************************************************************************************/

    public TextView generateTextView(ConstraintLayout constraintLayout, DetailField detailField, final int id, boolean isRequred) {
        // Makes a detached text view showing the field's value, with the given id and the theme
        // text colour; the caller sets layout params and adds it to a row.
        final TextView textView = new TextView(mContext);
        textView.setText(detailField.getValue());
        textView.setId(id);
        textView.setTextColor(mContext.getResources().getColor(R.color.colorText));
        return textView;
    }

    /**
     * Makes a detached wrap-content image button with padding, the default background and the
     * field's value as its tag; it gets no image or click listener here, so callers set those and
     * add it to a row.
     */
    public ImageButton generateButton(ConstraintLayout constraintLayout, DetailField detailField, String text, final int id,
                                      final View.OnClickListener buttonOnClickListener, boolean isRequred) {
        ImageButton btnFile = new ImageButton(mContext);
        btnFile.setId(id);

        //start : set view params
        ConstraintLayout.LayoutParams btnParam = new ConstraintLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        btnFile.setPadding(10, 5, 10, 5);
        btnFile.setLayoutParams(btnParam);
        btnFile.setBackgroundResource(R.drawable.button_default);
        btnFile.setTag(detailField.getValue());
        //end : set view params

        return btnFile;
    }

    /**
     * Attached to each file button when non-null; it must be assigned before
     * generateConstraintLayout, because buttons already built keep whatever was set then.
     */
    public View.OnClickListener buttonOnClickListener;

    /**
     * Set on each upload button without a null check; null leaves those buttons with no click
     * action.
     */
    public View.OnClickListener UploadOnClickListener;

    /**********************************************************************************************************************************************
     * View
     **********************************************************************************************************************************************/

    public void generateConstraintLayout(ConstraintLayout mainConstraintLayout) {

        ConstraintSet container_set = new ConstraintSet();
        // Starts from an empty layout so that a rebuild does not stack new rows under old ones.
        mainConstraintLayout.removeAllViews();

        // Starting from the main layout makes the first row connect to its top rather than to a
        // previous row's bottom.
        this.last_object = mainConstraintLayout;
        this.last_container = mainConstraintLayout;

        for (DetailField detailField : detailFields) {
            ConstraintLayout constraintLayout = new ConstraintLayout(mContext);

            // Rows also take ids from the counter, because ConstraintSet connects views by id.
            generateId += 1000;
            constraintLayout.setId(generateId);

            // Full width with content height, so each row grows to fit its label, note and value.
            ConstraintLayout.LayoutParams containerParam = new ConstraintLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
            constraintLayout.setLayoutParams(containerParam);
            mainConstraintLayout.addView(constraintLayout);

            this.last_object = constraintLayout;

            //Make Control Label Form
            TextView textView = generateTextView(constraintLayout, detailField, generateId, true);
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
            // Replaces the value text set by generateTextView with the label name.
            textView.setText(detailField.getLabelName());

            // Matched case-insensitively, so "File" and "FILE" also take the file branch; a null
            // type throws here.
            switch (detailField.getType().toLowerCase()) {
                case "file":
                    generateId += 1000;
                    // MATCH_CONSTRAINT lets the label take whatever width its start and end
                    // constraints leave it.
                    ConstraintLayout.LayoutParams lpTextFileView = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, WRAP_CONTENT);
                    textView.setLayoutParams(lpTextFileView);
                    constraintLayout.addView(textView);

                    // The note view is always created, but it is only added and constrained when
                    // the note is non-empty; getNote must not return null, since equals is called
                    // on it.
                    TextView noteView = generateTextView(constraintLayout, detailField, generateId, true);
                    if (!detailField.getNote().equals("")) {
                        generateId += 1000;
                        noteView.setText(detailField.getNote());
                        noteView.setTextColor(Color.parseColor("#a94442"));
                        noteView.setBackgroundColor(Color.parseColor("#f2dede"));

                        ConstraintLayout.LayoutParams lpTextNoteView = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, WRAP_CONTENT);
                        noteView.setLayoutParams(lpTextNoteView);
                        constraintLayout.addView(noteView);
                    }

                    generateId += 1000;
                    ImageButton button = generateButton(constraintLayout, detailField, "Upload", generateId, buttonOnClickListener, true);
                    button.setImageResource(R.drawable.ic_insert_drive_file_white_36dp);
                    // A null listener leaves the file button with no click handler.
                    if (buttonOnClickListener != null) {
                        button.setOnClickListener(buttonOnClickListener);
                    }
                    constraintLayout.addView(button);

                    // Only the exact string "-1" takes this branch, which turns the file button
                    // red and adds an upload button to its left.
                    if (detailField.getIsApprove().equals("-1")) {
                        button.setBackgroundColor(Color.parseColor("#ff0000"));

                        generateId += 1000; //upload
                        ImageButton buttonUpload = generateButton(constraintLayout, detailField, "Upload", generateId, buttonOnClickListener, true);
                        buttonUpload.setImageResource(R.drawable.ic_upload);
                        buttonUpload.setOnClickListener(UploadOnClickListener);
                        buttonUpload.setTag(detailField.getLabel());
                        buttonUpload.setTag(detailField.getFormId());
                        // Added to the static fileButtons list, which outlives this build.
                        fileButtons.add(buttonUpload);
                        constraintLayout.addView(buttonUpload);

                        // Cloning after all of the row's views are added puts every child in the
                        // set, and applyTo then writes the constraints onto them.
                        ConstraintSet btnSet = new ConstraintSet();
                        btnSet.clone(constraintLayout);
                        // The upload button sits 16 below the row's top.
                        btnSet.connect(buttonUpload.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 16);
                        btnSet.connect(buttonUpload.getId(), ConstraintSet.END, button.getId(), ConstraintSet.START, 8);

                        // Aligning the tops keeps both buttons on one line, at the upload button's
                        // height.
                        btnSet.connect(button.getId(), ConstraintSet.TOP, buttonUpload.getId(), ConstraintSet.TOP, 0);
                        // The file button's END is tied to the parent's END, and the upload
                        // button is chained to its left.
                        btnSet.connect(button.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 8);

                        btnSet.connect(textView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 16);
                        btnSet.connect(textView.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 8);
                        btnSet.connect(textView.getId(), ConstraintSet.END, button.getId(), ConstraintSet.START, 8);

                        if (!detailField.getNote().equals("")) {
                            btnSet.connect(noteView.getId(), ConstraintSet.TOP, textView.getId(), ConstraintSet.BOTTOM, 0);
                            btnSet.connect(noteView.getId(), ConstraintSet.START, textView.getId(), ConstraintSet.START, 0);
                            // The note stops at the upload button, so it stays clear of both
                            // buttons.
                            btnSet.connect(noteView.getId(), ConstraintSet.END, buttonUpload.getId(), ConstraintSet.START, 8);
                        }

                        btnSet.applyTo(constraintLayout);
                    } else {
                        ConstraintSet btnSet = new ConstraintSet();
                        btnSet.clone(constraintLayout);
                        // Without an upload button, the file button alone is pinned to the row's
                        // top-right corner, 16 down and 8 in.
                        btnSet.connect(button.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 16);
                        btnSet.connect(button.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 8);

                        btnSet.connect(textView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 16);
                        btnSet.connect(textView.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 8);
                        // Because the label's width is MATCH_CONSTRAINT, tying its end to the
                        // button's start makes it fill the gap and wrap long text instead of
                        // running under the button.
                        btnSet.connect(textView.getId(), ConstraintSet.END, button.getId(), ConstraintSet.START, 8);

                        if (!detailField.getNote().equals("")) {
                            // The note sits directly under the label, shares its start and keeps
                            // clear of the button.
                            btnSet.connect(noteView.getId(), ConstraintSet.TOP, textView.getId(), ConstraintSet.BOTTOM, 0);
                            btnSet.connect(noteView.getId(), ConstraintSet.START, textView.getId(), ConstraintSet.START, 0);
                            btnSet.connect(noteView.getId(), ConstraintSet.END, button.getId(), ConstraintSet.START, 8);
                        }
                        btnSet.applyTo(constraintLayout);
                    }
                    this.last_object = button;
                    break;
                default:
                    generateId += 1000;
                    // The label is fixed at 120 dp, and the value below it takes the full width
                    // with MATCH_CONSTRAINT and constraints on both sides.
                    ConstraintLayout.LayoutParams lpLabelView = new ConstraintLayout.LayoutParams(AppHelper.dpToPx(120), WRAP_CONTENT);
                    textView.setLayoutParams(lpLabelView);
                    constraintLayout.addView(textView);

                    generateId += 1000;
                    // generateTextView already puts the field's value in the text, so this view
                    // only needs layout params.
                    TextView valueView = generateTextView(constraintLayout, detailField, generateId, true);
                    ConstraintLayout.LayoutParams lpValueView = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, WRAP_CONTENT);
                    valueView.setLayoutParams(lpValueView);
                    constraintLayout.addView(valueView);

                    ConstraintSet setText = new ConstraintSet();
                    setText.clone(constraintLayout);
                    setText.connect(textView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 16);
                    setText.connect(textView.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 8);

                    // The value starts directly under the label, with no gap.
                    setText.connect(valueView.getId(), ConstraintSet.TOP, textView.getId(), ConstraintSet.BOTTOM, 0);
                    setText.connect(valueView.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 8);
                    setText.connect(valueView.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 8);
                    setText.applyTo(constraintLayout);

                    this.last_object = valueView;
                    break;
            }

            // Cloned on every pass so the set includes the row just added; a set cloned earlier
            // would not hold that row's id.
            container_set.clone(mainConstraintLayout);
            // Each row hangs 16 below the previous one, the first 16 below the main layout's top,
            // which builds a vertical stack.
            container_set.connect(constraintLayout.getId(), ConstraintSet.TOP, this.last_container.getId(), this.last_container == mainConstraintLayout ? ConstraintSet.TOP : ConstraintSet.BOTTOM, 16);
            container_set.connect(constraintLayout.getId(), ConstraintSet.START, mainConstraintLayout.getId(), ConstraintSet.START, 8);
            container_set.connect(constraintLayout.getId(), ConstraintSet.END, mainConstraintLayout.getId(), ConstraintSet.END, 8);
            container_set.applyTo(mainConstraintLayout);
            // The next row chains under this one.
            this.last_container = constraintLayout;
        }
    }
}
