/*
 * Builds an Android form at runtime from a list of FormList items, turning each item into a
 * labelled row of text, number, select or file-upload views inside a ConstraintLayout.
 * generateConstraintLayout walks the top-level items and gives each its own row container, handing
 * group items to generateChildConstraintLayout, which places nested fields below or beside the
 * previous one. Both share last_object, last_container and the generateId counter, so ids and
 * anchors depend on the order of calls. The field builders prefill stored values from formValue,
 * copy validation settings into a ViewTag on each view, register required top-level fields with
 * the Validator, and let select changes show, hide and re-register fields whose condition names
 * that select. Two static lists collect every label tag and every file button across all
 * instances.
 */
package com.selridor.joss.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.selridor.joss.R;
import com.selridor.joss.model.FormList;
import com.selridor.joss.model.FormOption;
import com.selridor.joss.model.FormOptionValue;
import com.selridor.joss.model.FormValue;
import com.selridor.joss.model.Tagger;
import com.selridor.joss.model.ViewTag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FormGenerator {

    ProgressDialog progress;
    /**
     * Items to render, walked in order by generateConstraintLayout; group items carry their own
     * nested lists.
     */
    private List<FormList> formList;
    /**
     * Stored answers looked up by field id through getValue; when this is null every field starts
     * empty.
     */
    private List<FormValue> formValue;
    private List<FormOption> formOption;
    /**
     * Option set used by every select whose option text contains "option:"; only the constructor
     * taking a single FormOption sets it.
     */
    private FormOption formOptionSingle;
    private Context mContext;
    private View view;
    /**
     * Most recently placed view; nested fields anchor to it, so it must hold a placed view before
     * generateChildConstraintLayout runs.
     */
    private View last_object;
    /**
     * Previous top-level row container, or the outer layout before the first row; each new row
     * chains its top edge to it.
     */
    private View last_container;
    /**
     * Holds the fields to be checked, keyed by the field id as a string; builders add to it, and
     * select listeners remove and re-add entries.
     */
    private Validator validator;
    /**
     * When true, fields that already have a stored value are locked: edit fields and selects are
     * disabled and filled file buttons get no click listener.
     */
    private boolean isSimultan;
    /**
     * Id counter raised by 1000 before each new id is taken; nothing here resets it, so a second
     * build continues from the last value.
     */
    private int generateId = 1000;
    /**
     * Click handler given to every file button; if it is null at build time, the buttons get no
     * listener.
     */
    public View.OnClickListener buttonOnClickListener;
    /**
     * If set before building, this replaces the condition listener that each select installs,
     * because a Spinner keeps only one selection listener.
     */
    public AdapterView.OnItemSelectedListener spinnerOnItemSelectedListener;
    /**
     * Static, so it is shared by every instance; each generateButton call appends its button and
     * this class never removes any.
     */
    public static List<ImageButton> fileButtons = new ArrayList<>();
    /**
     * Static pairing of each generated label with its ViewTag, appended on every generateTextView
     * call, so it grows with each build.
     */
    public static List<Tagger> tagger = new ArrayList<>();

    /**
     * A generator made this way has no context, form items or validator until setValidator
     * supplies a validator.
     */
    public FormGenerator() {

    }

    /**
     * Variant for forms whose "option:" selects draw from one shared FormOption; the option list
     * field stays null.
     */
    public FormGenerator(Context context, List<FormList> formList, View view, List<FormValue> formValue, FormOption formOption, boolean isSimultan) {
        this.mContext = context;
        this.formList = formList;
        this.view = view;
        this.formValue = formValue;
        this.formOptionSingle = formOption;
        this.progress = new ProgressDialog(context);
        validator = new Validator();
        this.isSimultan = isSimultan;
    }

    /**
     * Variant taking a list of option sets, read only by getArrayValue; formOptionSingle stays
     * null, so "option:" selects need the other constructor.
     */
    public FormGenerator(Context context, List<FormList> formList, View view, List<FormValue> formValue, List<FormOption> formOption, boolean isSimultan) {
        this.mContext = context;
        this.formList = formList;
        this.view = view;
        this.formValue = formValue;
        this.formOption = formOption;
        this.progress = new ProgressDialog(context);
        validator = new Validator();
        this.isSimultan = isSimultan;
    }

    /**
     * Builds the label for one item. The text comes from getLabel, falls back to getNama when the
     * label is null, and gets " * " appended when validation marks the field required (required ==
     * 1); for example, a null label, nama "Phone" and required 1 give "Phone * ". The tag records
     * the condition and, when labelTag is true, the required flags, so the label can be shown or
     * hidden together with its field.
     */
    public TextView generateTextView(final ConstraintLayout layout, FormList formList, int id, boolean labelTag) {
        TextView textView = new TextView(this.mContext);

        if (formList.getLabel() == null) {
            if (formList.getValidation() != null) {
                if (formList.getValidation().getRequired() == 1) {
                    textView.setText(formList.getNama() + " * ");
                }
                else {
                    textView.setText(formList.getNama());
                }
            }
            else {
                textView.setText(formList.getNama());
            }
        }
        else {
            if (formList.getValidation() != null) {
                if (formList.getValidation().getRequired() == 1) {
                    textView.setText(formList.getLabel() + " * ");
                }
                else {
                    textView.setText(formList.getLabel());
                }
            }
            else {
                textView.setText(formList.getLabel());
            }
        }

        ViewTag labelViewTag = new ViewTag();

        labelViewTag.setHidden(false);

        // The validation's required value seeds required, realRequired and currentRequired alike;
        // a label with no validation keeps the tag defaults.
        if (labelTag) {
            if (formList.getValidation() != null) {
                labelViewTag.setRequired(formList.getValidation().getRequired());
                labelViewTag.setRealRequired(formList.getValidation().getRequired());
                labelViewTag.setCurrentRequired(formList.getValidation().getRequired());
            }
        }

        // The condition has the form key:value; "type:B" gives key "type" and value "B". Text with
        // no colon yields one part and leaves the condition unset, and any parts after the second
        // are ignored.
        if (formList.getCondition() != null) {
            ArrayList<String> labelTagArray = new ArrayList<String>(Arrays.asList(formList.getCondition().split(":")));
            if (labelTagArray.size() > 1) {
                labelViewTag.setConditionKey(labelTagArray.get(0));
                labelViewTag.setConditionValue(labelTagArray.get(1));
            }
        }

        textView.setTag(labelViewTag);
        textView.setId(id);

        textView.setTextColor(mContext.getResources().getColor(R.color.colorText));

        tagger.add(new Tagger(textView, labelViewTag));

        return textView;
    }

    /**
     * Builds the upload button for a file item, showing the upload icon on the default background.
     * Its tag starts unfilled; a stored value marks it filled and switches it to the success
     * background. When required is true and validation exists, the button is registered with the
     * validator under the item id.
     */
    public ImageButton generateButton(final ConstraintLayout layout, final FormList formList, String text, int id, View.OnClickListener action, boolean required) {
        ImageButton btnFile = new ImageButton(mContext);
        btnFile.setId(id);
        ConstraintLayout.LayoutParams btnParam = new ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        btnFile.setPadding(10, 5, 10, 5);
        btnFile.setLayoutParams(btnParam);
        btnFile.setImageResource(R.drawable.ic_upload);
        btnFile.setBackgroundResource(R.drawable.button_default);

        // An empty string means no stored value exists for this item id; see getValue.
        final String value = getValue(Integer.toString(formList.getId()));

        ViewTag btnFileViewTag = new ViewTag();

        btnFileViewTag.setHidden(false);
        btnFileViewTag.setFilled(false);
        btnFileViewTag.setId(formList.getId());
        btnFileViewTag.setName(formList.getName());
        // Uses the same key:value split as the label, so a field and its label carry the same
        // condition and toggle together.
        if (formList.getCondition() != null) {
            ArrayList<String> btnFileTagArray = new ArrayList<String>(Arrays.asList(formList.getCondition().split(":")));
            if (btnFileTagArray.size() > 1) {
                btnFileViewTag.setConditionKey(btnFileTagArray.get(0));
                btnFileViewTag.setConditionValue(btnFileTagArray.get(1));
            }
        }

        // Top-level callers pass true and nested group children pass false, so nested file buttons
        // are never registered here.
        if (required) {
            if (formList.getValidation() != null) {
                validator.addItem(new ValidatorItem(btnFile, Integer.toString(formList.getId())));

                btnFileViewTag.setRequired(formList.getValidation().getRequired());
                btnFileViewTag.setRealRequired(formList.getValidation().getRequired());
                btnFileViewTag.setCurrentRequired(formList.getValidation().getRequired());
            }
        }

        // A stored value marks the button filled; the filled flag then decides below whether the
        // click listener is attached.
        if (!value.equals("")) {
            btnFileViewTag.setFilled(true);
            btnFile.setBackgroundResource(R.drawable.button_success);
        }

        // In simultaneous mode an already uploaded file cannot be picked again
        if (action != null) {
            if (isSimultan) {
                if (!btnFileViewTag.getFilled()) {
                    btnFile.setOnClickListener(action);
                }
            }
            else {
                // Outside simultaneous mode the listener is attached whether or not a value
                // exists, so a filled file can be picked again.
                btnFile.setOnClickListener(action);
            }
        }

        btnFile.setTag(btnFileViewTag);

        // Appended to the static list on every call, including buttons that get no listener.
        fileButtons.add(btnFile);
        return btnFile;
    }

    /**
     * Builds an edit field prefilled with the stored value, using the description as the hint or
     * the label when there is no description. Validation reaches the view in two ways: size
     * becomes a hard input length filter, while minLength, maxLength, min and max are only stored
     * in the tag, and only when required is true.
     */
    public EditText generateTextEdit(final ConstraintLayout layout, final FormList formList, int id, boolean required) {
        EditText editText = new EditText(mContext);
        editText.setId(id);
        editText.setTextColor(Color.BLACK);
        editText.setTextSize(12);
        // Top-level callers replace these params with a WRAP_CONTENT height; nested fields keep
        // the 35dp height and the 5dp top margin set here.
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, AppHelper.dpToPx(35));
        lp.setMargins(0, AppHelper.dpToPx(5),0,0);
        editText.setPadding(AppHelper.dpToPx(10), AppHelper.dpToPx(4), AppHelper.dpToPx(10), AppHelper.dpToPx(4));
        editText.setLayoutParams(lp);
        editText.setBackgroundResource(R.drawable.spinner_bg);
        editText.setHintTextColor(Color.parseColor("#BDBDBD"));
        final String value = getValue(Integer.toString(formList.getId()));
        editText.setText(value);
        if (formList.getDescription() == null) {
            editText.setHint(formList.getLabel());
        }
        else {
            editText.setHint(formList.getDescription());
        }

        int maxLength, minLength;
        int min, max;

        ViewTag editTextViewTag = new ViewTag();

        editTextViewTag.setHidden(false);
        if (formList.getValidation() != null) {
            // For example, a size of 10 stops typing at 10 characters; a size of 0 or less adds no
            // filter.
            if (formList.getValidation().getSize() > 0) {
                maxLength = formList.getValidation().getSize();
                editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
            }

            // maxLength is reassigned from the validation's maxLength, so the tag stores that
            // value and not size.
            maxLength = formList.getValidation().getMaxLength();
            minLength = formList.getValidation().getMinLength();
            min = formList.getValidation().getMin();
            max = formList.getValidation().getMax();

            // Only fields built with required true (the top-level ones) are registered and get
            // limits in their tag; nested fields keep the tag defaults.
            if (required) {
                validator.addItem(new ValidatorItem(editText, Integer.toString(formList.getId())));

                editTextViewTag.setRequired(formList.getValidation().getRequired());
                editTextViewTag.setRealRequired(formList.getValidation().getRequired());
                editTextViewTag.setCurrentRequired(formList.getValidation().getRequired());
                editTextViewTag.setMinLength(minLength);
                editTextViewTag.setMaxLength(maxLength);
                editTextViewTag.setMin(min);
                editTextViewTag.setMax(max);
            }
        }

        editTextViewTag.setId(formList.getId());
        editTextViewTag.setName(formList.getName());
        if (formList.getCondition() != null) {
            ArrayList<String> editTextTagArray = new ArrayList<String>(Arrays.asList(formList.getCondition().split(":")));
            if (editTextTagArray.size() > 1) {
                editTextViewTag.setConditionKey(editTextTagArray.get(0));
                editTextViewTag.setConditionValue(editTextTagArray.get(1));
            }
        }

        // The setText call repeats the earlier one; this branch matters for the filled flag.
        if (!value.equals("")) {
            editTextViewTag.setFilled(true);
            editText.setText(value);
        }

        // Locks prefilled fields in simultaneous mode; empty fields stay editable.
        if (isSimultan) {
            if (!value.equals("")) {
                editText.setEnabled(false);
            }
        }

        editText.setTag(editTextViewTag);

        return editText;
    }

    /**
     * Builds a select whose entries come from one of two sources, chosen by the item's option
     * text: text containing "option:" uses formOptionSingle's values, and any other text is split
     * on ';'. layout must be the outer form layout, and every child of it must be a
     * ConstraintLayout row, because the listener walks those rows to toggle dependent fields.
     */
    public Spinner generateSelect(final ConstraintLayout layout, final FormList formList, int id, boolean required) {
        final Spinner spinner = new Spinner(mContext);
        spinner.setId(id);
        spinner.setMinimumHeight(AppHelper.dpToPx(30));

        String value = getValue(Integer.toString(formList.getId()));

        // Shows or hides the fields whose condition refers to this select
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Scans every row container of the outer layout; a direct child that is not a
                // ConstraintLayout would fail the cast.
                int layoutChildCount = layout.getChildCount();

                for (int j = 0; j < layoutChildCount; j++) {
                    ConstraintLayout constraintLayout = (ConstraintLayout) layout.getChildAt(j);

                    int constraintChildCount = constraintLayout.getChildCount();

                    for (int k = 0; k < constraintChildCount; k++) {
                        View v = constraintLayout.getChildAt(k);
                        if (v.getTag() != null) {
                            // The class name is compared exactly, so only plain ViewTag instances
                            // take part.
                            if (v.getTag().getClass().getName().equals("com.selridor.joss.model.ViewTag")) {
                                ViewTag viewTag = ((ViewTag) v.getTag());
                                if (viewTag.getConditionKey() != null) {
                                    String key = viewTag.getConditionKey();
                                    String condition = viewTag.getConditionValue();

                                    // A dependent field names this select through its condition
                                    // key; for example, a field with condition "type:B" reacts to
                                    // the select whose name is "type".
                                    if (key.equals(formList.getName())) {
                                        // The dependent field is removed from the validator first,
                                        // under the field id it was added with, and re-added only
                                        // when it becomes visible and required.
                                        // Hidden fields are therefore never validated, and
                                        // repeated selections do not leave duplicate entries.
                                        validator.removeItem(Integer.toString(viewTag.getId()));
                                        // The condition is compared with the selected item's
                                        // toString: the option string itself for ';' lists, or
                                        // FormOptionValue.toString for "option:" lists. Picking
                                        // "B" shows the "type:B" field; picking anything else sets
                                        // it GONE, so it takes no space.
                                        if (condition.equals(spinner.getSelectedItem().toString())) {
                                            v.setVisibility(View.VISIBLE);
                                            if (viewTag.getRequired() == 1) {
                                                validator.addItem(new ValidatorItem(v, Integer.toString(viewTag.getId())));
                                            }
                                        }
                                        else {
                                            v.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The layout width differs by mode: "option:" selects get a fixed 60dp width, while the
        // others use MATCH_CONSTRAINT and fill the space between their anchors.
        if (formList.getOption() != null && !formList.getOption().equals("")) {
                // A null or empty option text skips this whole block, leaving the spinner with no
                // adapter and no background.
                if (formList.getOption().contains("option:")) {
                    ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(AppHelper.dpToPx(60), ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(0, AppHelper.dpToPx(5),0,0);
                    spinner.setPadding(AppHelper.dpToPx(4), AppHelper.dpToPx(5), AppHelper.dpToPx(4), AppHelper.dpToPx(5));
                    spinner.setLayoutParams(lp);

                    // Needs formOptionSingle, which only the single-option constructor sets.
                    final ArrayList<FormOptionValue> spinnerVal = formOptionSingle.getFormOptionValue();
                    // The open dropdown rows keep the adapter's default text for each value, while
                    // the closed spinner shows the value's getId() instead (see getView below).
                    ArrayAdapter<FormOptionValue> spinnerArrayAdapter = new ArrayAdapter<FormOptionValue>(this.mContext, R.layout.simple_spinner_dropdown_item_2, spinnerVal) {
                        @Override
                        public View getDropDownView(int i, @Nullable View view, @NonNull ViewGroup viewGroup) {
                            view = super.getDropDownView(i, view, viewGroup);
                            if (view instanceof TextView) {
                                // Let long option texts wrap over several lines
                                ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                lp.setMargins(0, AppHelper.dpToPx(5),0,0);

                                final TextView tv = (TextView) view;
                                tv.setLayoutParams(lp);
                                tv.setSingleLine(false);
                                tv.setEllipsize(null);
                                // The posted call repeats setSingleLine(false) after the current
                                // message has been handled, once the row has been handed back to
                                // the dropdown.
                                tv.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        tv.setSingleLine(false);
                                    }
                                });
                            }

                            return view;
                        }

                        @Override
                        public @NonNull
                        View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                            View view = super.getView(position, convertView, parent);
                            if (view instanceof TextView) {
                                TextView textView = (TextView) view;
                                textView.setText(spinnerVal.get(position).getId());
                            }

                            return view;
                        }
                    };
                    spinnerArrayAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_2);
                    spinner.setAdapter(spinnerArrayAdapter);

                    spinner.setSelection(spinnerVal.indexOf(formList.getDefault_value()));

                    // A stored value overrides the default. The loop keeps the last option whose
                    // name equals it: with names A, B and C, a stored "C" gives position 2, and no
                    // match falls back to position 0.
                    if (!value.equals("")) {
                        int position = 0, i = 0;
                        for(FormOptionValue m : spinnerVal){
                            if(m.getName().equals(value)) {
                                position = i;
                            }

                            i += 1;
                        }

                        spinner.setSelection(position);
                    }
                }
                else {
                    ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(0, AppHelper.dpToPx(5),0,0);
                    spinner.setPadding(AppHelper.dpToPx(4), AppHelper.dpToPx(5), AppHelper.dpToPx(4), AppHelper.dpToPx(5));
                    spinner.setLayoutParams(lp);

                    // For example, "Yes;No;Maybe" yields three entries, and a default_value of
                    // "No" selects index 1.
                    final ArrayList<String> spinnerVal = new ArrayList<String>(Arrays.asList(formList.getOption().split(";")));
                    ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this.mContext, R.layout.simple_spinner_dropdown_item, spinnerVal);
                    spinnerArrayAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                    spinner.setAdapter(spinnerArrayAdapter);

                    spinner.setSelection(spinnerVal.indexOf(formList.getDefault_value()));

                    if (!value.equals("")) {
                        // getPosition returns the index of the first equal entry, so the stored
                        // value must match an option string exactly.
                        int spinnerPosition = spinnerArrayAdapter.getPosition(value);
                        spinner.setSelection(spinnerPosition);
                    }
                }

                spinner.setBackgroundResource(R.drawable.spinner_bg);
        }

        if (spinnerOnItemSelectedListener != null) {
            spinner.setOnItemSelectedListener(spinnerOnItemSelectedListener);
        }

        ViewTag spinnerViewTag = new ViewTag();

        spinnerViewTag.setHidden(false);
        // As with edit fields, only top-level selects register with the validator.
        if (required) {
            if (formList.getValidation() != null) {
                validator.addItem(new ValidatorItem(spinner, Integer.toString(formList.getId())));

                spinnerViewTag.setRequired(formList.getValidation().getRequired());
                spinnerViewTag.setRealRequired(formList.getValidation().getRequired());
                spinnerViewTag.setCurrentRequired(formList.getValidation().getRequired());
            }
        }

        spinnerViewTag.setId(formList.getId());
        spinnerViewTag.setName(formList.getName());
        if (formList.getCondition() != null) {
            ArrayList<String> spinnerTagArray = new ArrayList<String>(Arrays.asList(formList.getCondition().split(":")));
            if (spinnerTagArray.size() > 1) {
                spinnerViewTag.setConditionKey(spinnerTagArray.get(0));
                spinnerViewTag.setConditionValue(spinnerTagArray.get(1));
            }
        }

        // The filled flag and the lock below follow the same stored-value rule as edit fields.
        if (!value.equals("")) {
            spinnerViewTag.setFilled(true);
        }

        if (isSimultan) {
            if (!value.equals("")) {
                spinner.setEnabled(false);
            }
        }

        spinner.setTag(spinnerViewTag);

        return spinner;
    }

    /**
     * Rebuilds the whole form inside the layout. Each top-level item gets its own row container,
     * chained under the previous row. The first row is anchored to the top of the layout
     * itself.
     */
    public void generateConstraintLayout(ConstraintLayout layout) {
        ConstraintSet constraintSet = new ConstraintSet();

        // Old rows are removed, but the validator, the static lists and generateId keep what
        // earlier builds added.
        layout.removeAllViews();

        // Resetting both anchors makes the first row attach to the layout itself.
        last_object = layout;
        last_container = layout;

        for (FormList item : formList) {
            ConstraintLayout container = new ConstraintLayout(mContext);
            // On a fresh instance the first row container takes the id 2000.
            generateId += 1000;
            container.setId(generateId);
            ConstraintLayout.LayoutParams containerParam = new ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            container.setLayoutParams(containerParam);
            layout.addView(container);

            last_object = container;

            //Label
            TextView label = generateTextView(container, item, generateId, true);

            // The type is lowercased, so "Text" and "TEXT" both match; an unknown type leaves an
            // empty row container.
            switch (item.getType().toLowerCase()) {
                case "text":
                    //label
                    generateId += 1000;
                    ConstraintLayout.LayoutParams labeltxtParam = new ConstraintLayout.LayoutParams(
                            AppHelper.dpToPx(120),
                            AppHelper.dpToPx(35));
                    label.setLayoutParams(labeltxtParam);
                    container.addView(label);

                    //text
                    generateId += 1000;
                    EditText textLayout = generateTextEdit(container, item, generateId, true);
                    ConstraintLayout.LayoutParams textParam = new ConstraintLayout.LayoutParams(
                            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Replaces the 35dp params from generateTextEdit with a WRAP_CONTENT height.
                    textLayout.setLayoutParams(textParam);
                    container.addView(textLayout);

                    //constraint
                    ConstraintSet txtContainerSet = new ConstraintSet();
                    // Cloning after both views are added starts the set from their current sizes,
                    // so applyTo keeps those sizes while adding the connections.
                    txtContainerSet.clone(container);
                    txtContainerSet.connect(label.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 16);
                    txtContainerSet.connect(label.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 8);
                    txtContainerSet.connect(textLayout.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 16);
                    // The field sits to the right of the 120dp label and stretches to the
                    // container's end.
                    txtContainerSet.connect(textLayout.getId(), ConstraintSet.START, label.getId(), ConstraintSet.END, 8);
                    txtContainerSet.connect(textLayout.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 8);
                    txtContainerSet.applyTo(container);

                    last_object = textLayout;

                    break;

                case "number":
                    //label
                    generateId += 1000;
                    ConstraintLayout.LayoutParams labelNumParam = new ConstraintLayout.LayoutParams(
                            AppHelper.dpToPx(120),
                            AppHelper.dpToPx(35));
                    label.setLayoutParams(labelNumParam);
                    container.addView(label);

                    //text
                    generateId += 1000;
                    EditText textLayoutNum = generateTextEdit(container, item, generateId, true);
                    // Only the input type differs from text rows.
                    textLayoutNum.setInputType(InputType.TYPE_CLASS_NUMBER);
                    ConstraintLayout.LayoutParams textNumParam = new ConstraintLayout.LayoutParams(
                            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    textLayoutNum.setLayoutParams(textNumParam);
                    container.addView(textLayoutNum);

                    //constraint
                    ConstraintSet numContainerSet = new ConstraintSet();
                    numContainerSet.clone(container);
                    numContainerSet.connect(label.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 16);
                    numContainerSet.connect(label.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 8);
                    numContainerSet.connect(textLayoutNum.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 16);
                    numContainerSet.connect(textLayoutNum.getId(), ConstraintSet.START, label.getId(), ConstraintSet.END, 8);
                    numContainerSet.connect(textLayoutNum.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 8);
                    numContainerSet.applyTo(container);

                    last_object = textLayoutNum;

                    break;

                case "select":
                    //label
                    generateId += 1000;
                    ConstraintLayout.LayoutParams labelTxtSelectParam = new ConstraintLayout.LayoutParams(
                            AppHelper.dpToPx(120),
                            AppHelper.dpToPx(35));
                    label.setLayoutParams(labelTxtSelectParam);
                    container.addView(label);

                    //select
                    generateId += 1000;
                    // The outer layout is passed, not this row, so the select's listener can reach
                    // dependent fields in every row.
                    Spinner selectLayout = generateSelect(layout, item, generateId, true);
                    container.addView(selectLayout);

                    //constraint
                    ConstraintSet selectContainerSet = new ConstraintSet();
                    selectContainerSet.clone(container);
                    selectContainerSet.connect(label.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 16);
                    selectContainerSet.connect(label.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 8);
                    selectContainerSet.connect(selectLayout.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 16);
                    selectContainerSet.connect(selectLayout.getId(), ConstraintSet.START, label.getId(), ConstraintSet.END, 8);
                    selectContainerSet.connect(selectLayout.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 8);
                    selectContainerSet.applyTo(container);

                    last_object = selectLayout;

                    break;

                case "file":
                    //label
                    generateId += 1000;
                    // The label takes the space between the parent's start and the button's start.
                    ConstraintLayout.LayoutParams labelTxtFileParam = new ConstraintLayout.LayoutParams(
                            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT_SPREAD,
                            AppHelper.dpToPx(35));
                    label.setLayoutParams(labelTxtFileParam);
                    container.addView(label);

                    //file
                    generateId += 1000;
                    ImageButton btnLayout = generateButton(container, item, "Upload", generateId, buttonOnClickListener, true);
                    container.addView(btnLayout);

                    //constraint
                    ConstraintSet fileContainerSet = new ConstraintSet();
                    fileContainerSet.clone(container);
                    // The button is pinned to the top-right corner, and the label's end is then
                    // anchored to the button's start.
                    fileContainerSet.connect(btnLayout.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 16);
                    fileContainerSet.connect(btnLayout.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 8);
                    fileContainerSet.connect(label.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 16);
                    fileContainerSet.connect(label.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 8);
                    fileContainerSet.connect(label.getId(), ConstraintSet.END, btnLayout.getId(), ConstraintSet.START, 8);
                    fileContainerSet.applyTo(container);

                    last_object = btnLayout;

                    break;

                case "group":
                    //label
                    generateId += 1000;
                    // Group titles span the full row; the nested fields are stacked under them.
                    ConstraintLayout.LayoutParams groupParam = new ConstraintLayout.LayoutParams(
                            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT_SPREAD,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    label.setLayoutParams(groupParam);
                    container.addView(label);

                    ConstraintSet labelGroupSet = new ConstraintSet();
                    labelGroupSet.clone(container);
                    labelGroupSet.connect(label.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 16);
                    labelGroupSet.connect(label.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 8);
                    labelGroupSet.connect(label.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 8);
                    labelGroupSet.applyTo(container);

                    // last_object still holds this row's container here, so the first nested field
                    // anchors to it.
                    generateChildConstraintLayout(item.getChildLists(), container, label, layout);

                    break;
            }

            //Constraint
            ConstraintSet constraintSetParent = new ConstraintSet();
            // Cloned after the container is added, so the outer set includes every row built so
            // far.
            constraintSetParent.clone(layout);
            // Each row's top is connected to the bottom of the previous row, and the first row's to
            // the top of the layout; this keeps the rows stacked in list order.
            constraintSetParent.connect(container.getId(), ConstraintSet.TOP, last_container.getId(), last_container == layout ? ConstraintSet.TOP : ConstraintSet.BOTTOM, 16);
            constraintSetParent.connect(container.getId(), ConstraintSet.START, layout.getId(), ConstraintSet.START, 8);
            constraintSetParent.connect(container.getId(), ConstraintSet.END, layout.getId(), ConstraintSet.END, 8);
            constraintSetParent.applyTo(layout);

            // The next row chains under this one.
            last_container = container;
        }
    }

    /**
     * Lays nested items out inside one row container: layout is that container, and parent is the
     * outer form layout handed to selects. Each field anchors to last_object, so order matters.
     * Text and number fields go below the previous view, or beside it when the previous view is a
     * select; selects always start a new line; file buttons always join the previous view's line.
     * Nested groups recurse into the same container, and children are built with required false.
     */
    public void generateChildConstraintLayout(List<FormList> formLists, final ConstraintLayout layout, TextView label, ConstraintLayout parent) {

        List<View> childItems = new ArrayList<>();

        for (FormList item : formLists) {
            //Label
            TextView labelField = generateTextView(layout, item, generateId, true);

            switch (item.getType().toLowerCase()) {
                case "text":
                    //text
                    generateId += 1000;
                    // required false keeps nested fields out of the validator and leaves their
                    // tag's required flags at the defaults.
                    EditText textField = generateTextEdit(layout, item, generateId, false);
                    layout.addView(textField);

                    ConstraintSet textFieldSet = new ConstraintSet();
                    textFieldSet.clone(layout);
                    textFieldSet.connect(textField.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 8);
                    // A field following a select is placed on the same row, next to it
                    if (last_object instanceof Spinner) {
                        textFieldSet.connect(textField.getId(), ConstraintSet.TOP, last_object.getId(), ConstraintSet.TOP, 0);
                        textFieldSet.connect(textField.getId(), ConstraintSet.START, last_object.getId(), ConstraintSet.END, 16);
                        // The select is re-anchored to the parent's start and its end cleared, so
                        // it keeps its own width (60dp for "option:" selects) and the field fills
                        // the rest of the row.
                        textFieldSet.connect(last_object.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 16);
                        textFieldSet.clear(last_object.getId(), ConstraintSet.END);
                    } else {
                        // Otherwise the field goes on its own line, 16 below the previous view.
                        textFieldSet.connect(textField.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 8);
                        textFieldSet.connect(textField.getId(), ConstraintSet.TOP, last_object.getId(), ConstraintSet.BOTTOM, 16);
                    }
                    textFieldSet.applyTo(layout);

                    last_object = textField;

                    childItems.add(textField);

                    break;

                case "number":
                    //number
                    generateId += 1000;
                    EditText numberField = generateTextEdit(layout, item, generateId, false);
                    numberField.setInputType(InputType.TYPE_CLASS_NUMBER);
                    layout.addView(numberField);

                    ConstraintSet numberFieldSet = new ConstraintSet();
                    numberFieldSet.clone(layout);
                    numberFieldSet.connect(numberField.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 8);
                    // Follows the same side-by-side rule as text fields.
                    if (last_object instanceof Spinner) {
                        numberFieldSet.connect(numberField.getId(), ConstraintSet.TOP, last_object.getId(), ConstraintSet.TOP, 0);
                        numberFieldSet.connect(numberField.getId(), ConstraintSet.START, last_object.getId(), ConstraintSet.END, 16);
                        numberFieldSet.connect(last_object.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 16);
                        numberFieldSet.clear(last_object.getId(), ConstraintSet.END);
                    } else {
                        numberFieldSet.connect(numberField.getId(), ConstraintSet.TOP, last_object.getId(), ConstraintSet.BOTTOM, 16);
                        numberFieldSet.connect(numberField.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 8);
                    }
                    numberFieldSet.applyTo(layout);

                    last_object = numberField;

                    childItems.add(numberField);

                    break;

                case "select":
                    //select
                    generateId += 1000;

                    // The outer layout is passed so this select's listener scans all rows, not
                    // just this group.
                    Spinner selectLayout = generateSelect(parent, item, generateId, false);
                    layout.addView(selectLayout);

                    ConstraintSet selectFieldSet = new ConstraintSet();
                    selectFieldSet.clone(layout);
                    // Selects always start a new line under the previous view and span the row.
                    selectFieldSet.connect(selectLayout.getId(), ConstraintSet.TOP, last_object.getId(), ConstraintSet.BOTTOM, 16);
                    selectFieldSet.connect(selectLayout.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 8);
                    selectFieldSet.connect(selectLayout.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 8);
                    selectFieldSet.applyTo(layout);

                    last_object = selectLayout;

                    childItems.add(selectLayout);

                    break;

                case "file":
                    //file
                    generateId += 1000;
                    ImageButton btnLayout = generateButton(layout, item, "Upload", generateId, buttonOnClickListener, false);
                    layout.addView(btnLayout);

                    ConstraintSet fileFieldSet = new ConstraintSet();
                    fileFieldSet.clone(layout);
                    fileFieldSet.connect(btnLayout.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 8);
                    // The button is top-aligned with the previous view and pinned to the right,
                    // and the previous view's end is pulled to the button's start, so both share
                    // one line.
                    fileFieldSet.connect(btnLayout.getId(), ConstraintSet.TOP, last_object.getId(), ConstraintSet.TOP, 0);
                    fileFieldSet.connect(last_object.getId(), ConstraintSet.END, btnLayout.getId(), ConstraintSet.START, 8);
                    fileFieldSet.applyTo(layout);

                    last_object = btnLayout;

                    childItems.add(btnLayout);

                    break;

                case "group":
                    // Recurses with the same container and label, so a nested group adds no title
                    // or frame of its own and keeps chaining from last_object.
                    generateChildConstraintLayout(item.getChildLists(), layout, label, parent);
                    break;
            }
        }
    }

    /**
     * Linear search of formValue by id, where the first match wins; the key "15" returns the value
     * of the entry whose id is 15. Returns "" when formValue is null or nothing matches, which
     * callers read as no stored value.
     */
    private String getValue(String key) {
        String result = "";
        if (this.formValue != null) {
            for (FormValue m : this.formValue) {
                if (Integer.toString(m.getId()).equals(key)) {
                    result = m.getValue();
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Scans every option set and keeps the last one whose name equals key, returning an empty list
     * when none match; it needs the list constructor, since formOption is otherwise null.
     */
    private ArrayList<FormOptionValue> getArrayValue(String key) {
        ArrayList<FormOptionValue> result = new ArrayList<>();

        for (FormOption formOptionV:formOption) {
            if (formOptionV.getName().equals(key)) {
                result = formOptionV.getFormOptionValue();
            }
        }

        return result;
    }

    /**
     * Holds the fields registered during the build and by later select changes.
     */
    public Validator getValidator() {
        return validator;
    }

    /**
     * After a replacement, later builds and select changes use the new instance; registrations
     * made earlier stay in the old one.
     */
    public void setValidator(Validator validator) {
        this.validator = validator;
    }
}
