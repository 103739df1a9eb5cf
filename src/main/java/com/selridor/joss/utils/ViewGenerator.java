/*
 * Builds an Android form at runtime from a list of FormList entries. Each entry becomes a row: a
 * label plus a text field, number field, dropdown or upload button, and a "group" entry fills its
 * row with its children. generateConstraintLayout drives the build and calls the per-widget
 * generators, which read any saved answer through getValue and attach a ViewTag holding the field
 * id, name, required flags and a "key:value" show condition. Required fields go into a shared
 * Validator. Dropdown listeners use those tags to show or hide dependent fields and to add them to
 * or remove them from validation. The id counter and the last_object and last_container anchors
 * carry layout state from one row to the next, so rows must be generated in list order.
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

public class ViewGenerator {
    /**
     * Running view-id counter. Each step adds 1000, so the first row container gets 2000. In a
     * text row the field then gets 4000, and the next row container gets 5000. Ids keep rising
     * across repeated builds because nothing here resets the counter.
     */
    private int generateId = 1000;
    ProgressDialog progress;
    private Context mContext;
    private List<FormList> formList;
    private List<FormValue> formValue;
    private List<FormOption> formOption;
    private FormOption formOptionSingle;
    /**
     * Static, so every ViewGenerator in the process shares it. Each generateButton call appends
     * its upload button, letting other code find the buttons after the form is built.
     */
    public static List<ImageButton> fileButtons = new ArrayList<>();
    /**
     * Static and shared like fileButtons. Each generateTextView call appends the label paired with
     * its ViewTag.
     */
    public static List<Tagger> tagger = new ArrayList<>();
    /**
     * The row container that the next top-level row hangs below. It equals the root layout only
     * before the first row is placed.
     */
    private View last_container;
    /**
     * The most recently placed widget. generateChildConstraintLayout uses it to decide whether a
     * child starts a new line or sits beside the previous widget.
     */
    private View last_object;
    /**
     * When true, a field that already has a saved value is locked. Text and select fields are
     * disabled, and a filled upload button gets no click listener.
     */
    private boolean isSimultan;

    /**
     * Collects the required fields found while generating. Select listeners later add items to it
     * and remove them as conditions change.
     */
    private Validator validator;

    /**
     * Leaves every field at its default. The generators read mContext, so building a form needs
     * one of the other constructors.
     */
    public ViewGenerator() {
    }

    /**
     * For forms whose "option:" selects take their entries from one FormOption. That object is
     * kept in formOptionSingle, which generateSelect reads.
     */
    public ViewGenerator(Context mContext, List<FormList> formList, View view, List<FormValue> formValue, FormOption formOption, boolean isSimultan) {
        this.mContext = mContext;
        this.formList = formList;
        this.view = view;
        this.formValue = formValue;
        this.formOptionSingle = formOption;
        progress = new ProgressDialog(mContext);
        this.validator = new Validator();
        this.isSimultan = isSimultan;
    }

    /**
     * Same as the constructor above, except that it keeps a list of FormOption objects for name
     * lookup through getArrayValue and leaves formOptionSingle unset.
     */
    public ViewGenerator(Context mContext, List<FormList> formList, View view, List<FormValue> formValue, List<FormOption> formOption, boolean isSimultan) {
        this.mContext = mContext;
        this.formList = formList;
        this.view = view;
        this.formValue = formValue;
        this.formOption = formOption;
        progress = new ProgressDialog(mContext);
        this.validator = new Validator();
        this.isSimultan = isSimultan;
    }

    /**
     * Builds the caption for a row. The layout argument is not read; the caller sizes and adds the
     * label. The tag also carries the row's condition, so labels can be matched by condition key
     * like fields can.
     */
    public TextView generateTextView(ConstraintLayout layout, FormList formList, int id, boolean isRequred) {
        TextView textViewLabel = new TextView(mContext);
        // A non-null label wins. Otherwise the text falls back to getNama.
        if(formList.getLabel() == null) {
            textViewLabel.setText(formList.getNama());
        } else {
            textViewLabel.setText(formList.getLabel());
        }

        ViewTag textViewLabelViewTag = new ViewTag();
        textViewLabelViewTag.setHidden(false);
        // The required value is copied into all three flags only when the caller asks for it and
        // validation data exists. Otherwise the flags keep the ViewTag defaults.
        if(isRequred) {
            if(formList.getValidation() != null) {
                textViewLabelViewTag.setRequired(formList.getValidation().getRequired());
                textViewLabelViewTag.setRealRequired(formList.getValidation().getRequired());
                textViewLabelViewTag.setCurrentRequired(formList.getValidation().getRequired());
            }
        }

        // The condition has the form key:value. For example, "status:Ya" gives key "status" and
        // value "Ya", which means show this view only while the select named "status" shows "Ya".
        if(formList.getCondition() != null) {
            ArrayList<String> conditionParts = new ArrayList<String>(Arrays.asList(formList.getCondition().split(":")));

            if(conditionParts.size() > 0) {
                textViewLabelViewTag.setConditionKey(conditionParts.get(0));
                textViewLabelViewTag.setConditionValue(conditionParts.get(1));
            }
        }

        textViewLabel.setTag(textViewLabelViewTag);
        textViewLabel.setId(id);
        textViewLabel.setTextColor(mContext.getResources().getColor(R.color.colorText));
        // Recorded in the static tagger list so the label and its tag can be reached after the
        // build.
        tagger.add(new Tagger(textViewLabel, textViewLabelViewTag));
        return textViewLabel;
    }

    /**
     * Builds the upload button for a "file" field. It starts with the default background and is
     * marked unfilled, then switches to the success background once a saved value exists for the
     * field id.
     */
    public ImageButton generateButton(ConstraintLayout layout, FormList formList, String buttonTitle, int id, View.OnClickListener onClickListener, boolean isRequred) {
        ImageButton btnFile = new ImageButton(mContext);
        btnFile.setId(id);
        ConstraintLayout.LayoutParams btnParam = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,ConstraintLayout.LayoutParams.WRAP_CONTENT);
        btnFile.setPadding(10, 5, 10, 5);
        btnFile.setLayoutParams(btnParam);
        btnFile.setImageResource(R.drawable.ic_upload);
        btnFile.setBackgroundResource(R.drawable.button_default);
        // An empty string means nothing was saved for this field. See getValue.
        String valueGet = getValue(Integer.toString(formList.getId()));

        ViewTag btnFileViewTag = new ViewTag();
        btnFileViewTag.setHidden(false);
        btnFileViewTag.setFilled(false);
        btnFileViewTag.setId(formList.getId());
        btnFileViewTag.setName(formList.getName());

        if(formList.getCondition() != null) {
            ArrayList<String> conditionParts = new ArrayList<String>(Arrays.asList(formList.getCondition().split(":")));

            if(conditionParts.size() > 0) {
                btnFileViewTag.setConditionKey(conditionParts.get(0));
                btnFileViewTag.setConditionValue(conditionParts.get(1));
            }
        }

        // The button is registered with the validator whenever validation data exists. The
        // required value itself is only copied onto the tag.
        if(isRequred) {
            if(formList.getValidation() != null) {
                validator.addItem(new ValidatorItem(btnFile, Integer.toString(formList.getId())));
                btnFileViewTag.setRequired(formList.getValidation().getRequired());
                btnFileViewTag.setRealRequired(formList.getValidation().getRequired());
                btnFileViewTag.setCurrentRequired(formList.getValidation().getRequired());
            }
        }

        // A saved value marks the field as filled, and the success background signals an earlier
        // upload.
        if(!valueGet.equals("")) {
            btnFileViewTag.setFilled(true);
            btnFile.setBackgroundResource(R.drawable.button_success);
        }

        // In simultaneous mode a filled button gets no listener, so an existing upload cannot be
        // picked again. In other modes the listener is always attached. A null listener leaves the
        // button inert in both modes.
        if (onClickListener != null) {
            if(isSimultan) {
                if(!btnFileViewTag.getFilled())
                    btnFile.setOnClickListener(onClickListener);
            } else {
                btnFile.setOnClickListener(onClickListener);
            }
        }

        btnFile.setTag(btnFileViewTag);

        // Appended even when the button is not registered with the validator, so fileButtons holds
        // every upload button generated.
        fileButtons.add(btnFile);

        return btnFile;
    }

    /**
     * Builds an editable field and pre-fills it with the saved value. Callers add input types,
     * such as the numeric keyboard for "number" fields.
     */
    public EditText generateTextEdit(ConstraintLayout layout, FormList formList, int id, boolean isRequred) {
        EditText textViewEdit = new EditText(mContext);
        textViewEdit.setId(id);
        textViewEdit.setTextColor(Color.BLACK);
        textViewEdit.setTextSize(12);
        // MATCH_CONSTRAINT lets the caller's constraints set the width. Callers in
        // generateConstraintLayout replace these params entirely, which also drops the 35dp height
        // and the top margin.
        ConstraintLayout.LayoutParams textViewParam = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, AppHelper.dpToPx(35));
        textViewParam.setMargins(0, AppHelper.dpToPx(5), 0, 0);
        textViewEdit.setPadding(AppHelper.dpToPx(10), AppHelper.dpToPx(4), AppHelper.dpToPx(10), AppHelper.dpToPx(4));
        textViewEdit.setLayoutParams(textViewParam);
        textViewEdit.setBackgroundResource(R.drawable.spinner_bg);
        textViewEdit.setHintTextColor(Color.parseColor("#BDBDBD"));
        // The saved answer is shown at once. An empty string leaves the field blank.
        String valueGet = getValue(Integer.toString(formList.getId()));
        textViewEdit.setText(valueGet);
        // The hint prefers the description and falls back to the label when the description is
        // null.
        if(formList.getDescription() == null) {
            textViewEdit.setHint(formList.getLabel());
        } else {
            textViewEdit.setHint(formList.getDescription());
        }

        ViewTag textViewEditTag = new ViewTag();
        textViewEditTag.setHidden(false);

        // Limits apply only when validation data exists. Without it the field has no length filter
        // and no bounds on its tag.
        if(formList.getValidation() != null) {
            int maxLength = 0;
            // A positive size caps typing at that many characters; with size 20, the 21st
            // character is rejected. Zero or less adds no filter.
            if(formList.getValidation().getSize() > 0) {
                maxLength = formList.getValidation().getSize();
                textViewEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            }

            // The maximum length stored on the tag comes from getMaxLength, not from the size used
            // for the input filter. The two can differ.
            maxLength = formList.getValidation().getMaxLength();
            int minLength = formList.getValidation().getMinLength();
            int min = formList.getValidation().getMin();
            int max = formList.getValidation().getMax();

            // Length and value bounds reach the tag only for required generation, along with the
            // required flags. Registration with the validator happens here whatever the required
            // value is.
            if(isRequred) {
                validator.addItem(new ValidatorItem(textViewEdit, Integer.toString(formList.getId())));
                textViewEditTag.setRequired(formList.getValidation().getRequired());
                textViewEditTag.setRealRequired(formList.getValidation().getRequired());
                textViewEditTag.setCurrentRequired(formList.getValidation().getRequired());
                textViewEditTag.setMinLength(minLength);
                textViewEditTag.setMaxLength(maxLength);
                textViewEditTag.setMin(min);
                textViewEditTag.setMax(max);
            }
        }

        textViewEditTag.setId(formList.getId());
        textViewEditTag.setName(formList.getName());

        if(formList.getCondition() != null) {
            ArrayList<String> conditionParts = new ArrayList<String>(Arrays.asList(formList.getCondition().split(":")));

            if(conditionParts.size() > 0) {
                textViewEditTag.setConditionKey(conditionParts.get(0));
                textViewEditTag.setConditionValue(conditionParts.get(1));
            }
        }

        // A saved value marks the tag as filled so other code can tell answered fields apart.
        if(!valueGet.equals("")) {
            textViewEditTag.setFilled(true);
            textViewEdit.setText(valueGet);
        }

        // Locks a pre-filled field in simultaneous mode. Empty fields stay editable.
        if(isSimultan) {
            if(!valueGet.equals("")) {
                textViewEdit.setEnabled(false);
            }
        }

        textViewEdit.setTag(textViewEditTag);

        return textViewEdit;
    }

    /**
     * Builds a dropdown. The layout argument is the root form container, because the listener
     * below scans its rows. Child selects therefore receive realContainer rather than their own
     * row.
     */
    public Spinner generateSelect(ConstraintLayout layout, FormList formList, int id, boolean isRequred) {
        Spinner spinnerOption = new Spinner(mContext);
        spinnerOption.setId(id);
        spinnerOption.setMinimumHeight(AppHelper.dpToPx(30));
        String valueGet = getValue(Integer.toString(formList.getId()));

        // Drives conditional fields: every selection change re-evaluates each view whose condition
        // key equals this field's name.
        spinnerOption.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Walks each row of the root container and then each widget in that row. This is
                // two levels deep, matching how generateConstraintLayout nests widgets inside row
                // containers.
                int count = layout.getChildCount();
                for (int i=0;i<count;i++) {
                    // Assumes every direct child of the root is a ConstraintLayout, which holds
                    // when the root was filled only by generateConstraintLayout.
                    ConstraintLayout vListChild = (ConstraintLayout) layout.getChildAt(i);
                    int countList = vListChild.getChildCount();
                    for (int x=0;x<countList;x++) {
                        View vListElements = vListChild.getChildAt(x);
                        // Matches the exact class name, so only plain ViewTag instances are
                        // considered, and untagged views are skipped.
                        if(vListElements.getTag() != null && vListElements.getTag().getClass().getName().equals("com.selridor.joss.model.ViewTag")) {
                            ViewTag viewTag = (ViewTag) vListElements.getTag();
                            if(viewTag.getConditionKey() != null && viewTag.getConditionKey().equals(formList.getName())) {
                                // The item is always removed first, under the field id it was
                                // added with, then re-added only when it becomes visible and
                                // required == 1. Hidden fields therefore drop out of validation,
                                // and re-selecting an option never registers the same view twice.
                                validator.removeItem(Integer.toString(viewTag.getId()));
                                // The selected item's string form must equal the condition value
                                // exactly. With condition "status:Ya", choosing "Ya" shows the
                                // view, and any other choice sets it to GONE so it takes no space.
                                if(viewTag.getConditionValue().equals(spinnerOption.getSelectedItem().toString())) {
                                    vListElements.setVisibility(View.VISIBLE);
                                    if(viewTag.getRequired() == 1) {
                                        validator.addItem(new ValidatorItem(vListElements, Integer.toString(viewTag.getId())));
                                    }
                                } else {
                                    vListElements.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // A null or empty option string leaves the spinner without an adapter, with its default
        // size and no background.
        if (formList.getOption() != null && !formList.getOption().equals("")) {
            // Any option text containing "option:" takes its entries from formOptionSingle. Any
            // other text is read as a literal list of entries.
            if (formList.getOption().contains("option:")) {
                ConstraintLayout.LayoutParams spinnerOptionParam = new ConstraintLayout.LayoutParams(AppHelper.dpToPx(60), ConstraintLayout.LayoutParams.WRAP_CONTENT);
                spinnerOptionParam.setMargins(0, AppHelper.dpToPx(5), 0, 0);
                spinnerOption.setPadding(AppHelper.dpToPx(4), AppHelper.dpToPx(5), AppHelper.dpToPx(4), AppHelper.dpToPx(5));
                spinnerOption.setLayoutParams(spinnerOptionParam);
                // Entries come from the FormOption passed to the first constructor.
                final ArrayList<FormOptionValue> spinnerValue = formOptionSingle.getFormOptionValue();

                // Uses a custom row layout. The dropdown shows full wrapped entries, while the
                // closed spinner shows each entry's id (see getView).
                ArrayAdapter<FormOptionValue> spinnerArrayAdapter = new ArrayAdapter<FormOptionValue>(mContext, R.layout.simple_spinner_dropdown_item_2, spinnerValue) {
                    @Override
                    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                        View view = super.getDropDownView(position, convertView, parent);
                        if (view instanceof TextView) {
                            ConstraintLayout.LayoutParams spinnerOptionItemParam = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,ConstraintLayout.LayoutParams.WRAP_CONTENT);
                            spinnerOptionItemParam.setMargins(0, AppHelper.dpToPx(5), 0, 0);
                            final TextView tv = (TextView) view;
                            tv.setLayoutParams(spinnerOptionItemParam);
                            tv.setSingleLine(false);
                            tv.setEllipsize(null);
                            // Multi-line mode is set again in a posted task, so it is applied once
                            // more after the current layout pass.
                            tv.post(new Runnable() {
                                public void run() {
                                    tv.setSingleLine(false);
                                }
                            });
                        }
                        return view;
                    }

                    @NonNull
                    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                        View view = super.getView(position, convertView, parent);
                        if (view instanceof TextView) {
                            ((TextView) view).setText(spinnerValue.get(position).getId());
                        }
                        return view;
                    }
                };
                spinnerArrayAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_2);
                spinnerOption.setAdapter(spinnerArrayAdapter);
                // The default value is selected first. A saved value, handled next, overrides it
                // because its selection comes later.
                spinnerOption.setSelection(spinnerValue.indexOf(formList.getDefault_value()));
                // Matches by name and keeps the last match. For names [A, B, C], a saved "B" gives
                // position 1, and a saved "Z" that matches nothing gives position 0.
                if(!valueGet.equals("")) {
                    int spinnerPosition = 0;
                    int index = 0;
                    for(FormOptionValue optionValue: spinnerValue) {
                        if(optionValue.getName().equals(valueGet))
                            spinnerPosition = index;
                        index++;
                    }
                    spinnerOption.setSelection(spinnerPosition);
                }
            } else {
                ConstraintLayout.LayoutParams spinnerOptionParam = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                spinnerOptionParam.setMargins(0, AppHelper.dpToPx(5), 0, 0);
                spinnerOption.setPadding(AppHelper.dpToPx(4), AppHelper.dpToPx(5), AppHelper.dpToPx(4), AppHelper.dpToPx(5));
                spinnerOption.setLayoutParams(spinnerOptionParam);

                // Literal options are separated by semicolons, so "Ya;Tidak" gives two entries,
                // "Ya" and "Tidak".
                final ArrayList<String> spinnerValue = new ArrayList<String>(Arrays.asList(formList.getOption().split(";")));
                final ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(mContext, R.layout.simple_spinner_dropdown_item, spinnerValue);
                spinnerArrayAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                spinnerOption.setAdapter(spinnerArrayAdapter);
                // Selects the default value's position. A saved value selected just after it takes
                // precedence.
                spinnerOption.setSelection(spinnerValue.indexOf(formList.getDefault_value()));
                // getPosition finds the saved text by equality among the split entries.
                if(!valueGet.equals("")) {
                    int spinnerPosition = spinnerArrayAdapter.getPosition(valueGet);
                    spinnerOption.setSelection(spinnerPosition);
                }
            }
            // Applied in both branches, once an adapter exists.
            spinnerOption.setBackgroundResource(R.drawable.spinner_bg);
        }

        // A listener set by the caller replaces the condition listener installed above.
        // Conditional show and hide then happens only if that listener does it.
        if(spinnerOnItemSelectedListener != null) {
            spinnerOption.setOnItemSelectedListener(spinnerOnItemSelectedListener);
        }

        ViewTag spinnerOptionTag = new ViewTag();
        spinnerOptionTag.setHidden(false);

        if(isRequred) {
            if(formList.getValidation() != null) {
                validator.addItem(new ValidatorItem(spinnerOption, Integer.toString(formList.getId())));
                spinnerOptionTag.setRequired(formList.getValidation().getRequired());
                spinnerOptionTag.setRealRequired(formList.getValidation().getRequired());
                spinnerOptionTag.setCurrentRequired(formList.getValidation().getRequired());
            }
        }

        spinnerOptionTag.setId(formList.getId());
        spinnerOptionTag.setName(formList.getName());

        if(formList.getCondition() != null) {
            ArrayList<String> conditionParts = new ArrayList<String>(Arrays.asList(formList.getCondition().split(":")));

            if(conditionParts.size() > 0) {
                spinnerOptionTag.setConditionKey(conditionParts.get(0));
                spinnerOptionTag.setConditionValue(conditionParts.get(1));
            }
        }

        // Marks an answered dropdown as filled.
        if(!valueGet.equals("")) {
            spinnerOptionTag.setFilled(true);
        }

        // In simultaneous mode an answered dropdown cannot be changed.
        if(isSimultan) {
            if(!valueGet.equals("")) {
                spinnerOption.setEnabled(false);
            }
        }

        spinnerOption.setTag(spinnerOptionTag);

        return spinnerOption;
    }

    /**
     * Rebuilds the whole form into layout. Each FormList entry gets its own row container, chained
     * top to bottom. Listeners and isSimultan must be set before calling, because the generators
     * read them while building.
     */
    public void generateConstraintLayout(final ConstraintLayout layout) {
        ConstraintSet formlistSet = new ConstraintSet();
        // Clears any earlier form. The anchors are reset so the first row is attached to the top
        // of layout.
        layout.removeAllViews();
        last_object = layout;
        last_container = layout;

        // Entries are placed in list order. Each row is chained below the previous one, so the
        // list order becomes the on-screen order.
        for(final FormList item: formList) {
            // Generate layout
            final ConstraintLayout formListItem = new ConstraintLayout(mContext);
            // The row container takes the next id. The label built just after it takes the id
            // current at that moment.
            generateId += 1000;
            formListItem.setId(generateId);
            ConstraintLayout.LayoutParams viewItemParam = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            formListItem.setLayoutParams(viewItemParam);
            layout.addView(formListItem);
            last_object = formListItem;

            // Generate label of the item
            TextView textViewLabel = generateTextView(formListItem, item, generateId, true);

            // Types are compared in lower case, so "Text" and "TEXT" both match. An unknown type
            // adds nothing to the row, yet the row is still chained into the form below.
            switch (item.getType().toLowerCase()) {
                case "text": {
                    // Generate label
                    generateId += 1000;
                    // Fixed 120x35dp label column, so fields in text rows line up.
                    ConstraintLayout.LayoutParams textViewLabelParam = new ConstraintLayout.LayoutParams(AppHelper.dpToPx(120), AppHelper.dpToPx(35));
                    textViewLabel.setLayoutParams(textViewLabelParam);
                    formListItem.addView(textViewLabel);

                    generateId += 1000;
                    EditText textViewEdit = generateTextEdit(formListItem, item, generateId, true);
                    ConstraintLayout.LayoutParams textViewEditParam = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                    textViewEdit.setLayoutParams(textViewEditParam);
                    formListItem.addView(textViewEdit);

                    // Views must be added before cloning so that their ids are in the set. Cloning
                    // copies the existing constraints, so applyTo keeps them. The margins given to
                    // connect are raw pixels, not dp.
                    ConstraintSet formItemSet = new ConstraintSet();
                    formItemSet.clone(formListItem);

                    // Label pinned to the top-left. The field spans from the label's end to the
                    // parent's end, since MATCH_CONSTRAINT fills that space.
                    formItemSet.connect(textViewLabel.getId(),ConstraintSet.TOP,ConstraintSet.PARENT_ID,ConstraintSet.TOP, 16);
                    formItemSet.connect(textViewLabel.getId(),ConstraintSet.START,ConstraintSet.PARENT_ID,ConstraintSet.START, 8);

                    formItemSet.connect(textViewEdit.getId(),ConstraintSet.TOP,ConstraintSet.PARENT_ID,ConstraintSet.TOP, 16);
                    formItemSet.connect(textViewEdit.getId(),ConstraintSet.START,textViewLabel.getId(),ConstraintSet.END, 8);
                    formItemSet.connect(textViewEdit.getId(),ConstraintSet.END,ConstraintSet.PARENT_ID,ConstraintSet.END, 8);

                    formItemSet.applyTo(formListItem);

                    last_object = textViewEdit;

                    break;
                }
                case "number": {
                    // Generate label
                    generateId += 1000;
                    ConstraintLayout.LayoutParams textViewLabelParam = new ConstraintLayout.LayoutParams(AppHelper.dpToPx(120), AppHelper.dpToPx(35));
                    textViewLabel.setLayoutParams(textViewLabelParam);
                    formListItem.addView(textViewLabel);

                    generateId += 1000;
                    EditText textEditNumeric = generateTextEdit(formListItem, item, generateId, true);
                    textEditNumeric.setInputType(InputType.TYPE_CLASS_NUMBER);
                    ConstraintLayout.LayoutParams textEditNumericParam = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                    textEditNumeric.setLayoutParams(textEditNumericParam);
                    formListItem.addView(textEditNumeric);

                    ConstraintSet formItemSet = new ConstraintSet();
                    formItemSet.clone(formListItem);

                    formItemSet.connect(textViewLabel.getId(),ConstraintSet.TOP,ConstraintSet.PARENT_ID,ConstraintSet.TOP, 16);
                    formItemSet.connect(textViewLabel.getId(),ConstraintSet.START,ConstraintSet.PARENT_ID,ConstraintSet.START, 8);

                    formItemSet.connect(textEditNumeric.getId(),ConstraintSet.TOP,ConstraintSet.PARENT_ID,ConstraintSet.TOP, 16);
                    formItemSet.connect(textEditNumeric.getId(),ConstraintSet.START,textViewLabel.getId(),ConstraintSet.END, 8);
                    formItemSet.connect(textEditNumeric.getId(),ConstraintSet.END,ConstraintSet.PARENT_ID,ConstraintSet.END, 8);

                    formItemSet.applyTo(formListItem);

                    last_object = textEditNumeric;

                    break;
                }
                case "select": {
                    // Generate label
                    generateId += 1000;
                    ConstraintLayout.LayoutParams textViewLabelParam = new ConstraintLayout.LayoutParams(AppHelper.dpToPx(120), AppHelper.dpToPx(35));
                    textViewLabel.setLayoutParams(textViewLabelParam);
                    formListItem.addView(textViewLabel);

                    generateId += 1000;
                    // The select gets the root layout, not its row, so its listener can reach
                    // conditional fields in any row.
                    Spinner spinnerOption = generateSelect(layout, item, generateId, true);
                    formListItem.addView(spinnerOption);

                    ConstraintSet formItemSet = new ConstraintSet();
                    formItemSet.clone(formListItem);

                    formItemSet.connect(textViewLabel.getId(),ConstraintSet.TOP,ConstraintSet.PARENT_ID,ConstraintSet.TOP, 16);
                    formItemSet.connect(textViewLabel.getId(),ConstraintSet.START,ConstraintSet.PARENT_ID,ConstraintSet.START, 8);

                    formItemSet.connect(spinnerOption.getId(),ConstraintSet.TOP,ConstraintSet.PARENT_ID,ConstraintSet.TOP, 16);
                    formItemSet.connect(spinnerOption.getId(),ConstraintSet.START,textViewLabel.getId(),ConstraintSet.END, 8);
                    formItemSet.connect(spinnerOption.getId(),ConstraintSet.END,ConstraintSet.PARENT_ID,ConstraintSet.END, 8);

                    formItemSet.applyTo(formListItem);

                    last_object = spinnerOption;

                    break;
                }
                case "file": {
                    // Generate label
                    generateId += 1000;
                    // The label width is set by constraints, filling the space between the left
                    // edge and the button.
                    ConstraintLayout.LayoutParams textViewLabelParam = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, AppHelper.dpToPx(35));
                    textViewLabel.setLayoutParams(textViewLabelParam);
                    formListItem.addView(textViewLabel);

                    generateId += 1000;
                    ImageButton btnFile = generateButton(formListItem,item,"Upload",generateId,buttonOnClickListener,true);
                    formListItem.addView(btnFile);

                    ConstraintSet formItemSet = new ConstraintSet();
                    formItemSet.clone(formListItem);

                    // The button is anchored top-right first. The label's end then attaches to the
                    // button's start, so long captions wrap instead of running under the button.
                    formItemSet.connect(btnFile.getId(),ConstraintSet.TOP,ConstraintSet.PARENT_ID,ConstraintSet.TOP, 16);
                    formItemSet.connect(btnFile.getId(),ConstraintSet.END,ConstraintSet.PARENT_ID,ConstraintSet.END, 8);

                    formItemSet.connect(textViewLabel.getId(),ConstraintSet.TOP,ConstraintSet.PARENT_ID,ConstraintSet.TOP, 16);
                    formItemSet.connect(textViewLabel.getId(),ConstraintSet.START,ConstraintSet.PARENT_ID,ConstraintSet.START, 8);
                    formItemSet.connect(textViewLabel.getId(),ConstraintSet.END,btnFile.getId(),ConstraintSet.START, 8);

                    formItemSet.applyTo(formListItem);

                    last_object = btnFile;

                    break;
                }
                case "group": {
                    // Generate label
                    generateId += 1000;
                    // The group caption spans the full row. Its children go into the same row
                    // container below it.
                    ConstraintLayout.LayoutParams textViewLabelParam = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                    textViewLabel.setLayoutParams(textViewLabelParam);
                    formListItem.addView(textViewLabel);

                    ConstraintSet formItemSet = new ConstraintSet();
                    formItemSet.clone(formListItem);

                    formItemSet.connect(textViewLabel.getId(),ConstraintSet.TOP,ConstraintSet.PARENT_ID,ConstraintSet.TOP, 16);
                    formItemSet.connect(textViewLabel.getId(),ConstraintSet.START,ConstraintSet.PARENT_ID,ConstraintSet.START, 8);
                    formItemSet.connect(textViewLabel.getId(),ConstraintSet.END,ConstraintSet.PARENT_ID,ConstraintSet.END, 8);

                    formItemSet.applyTo(formListItem);

                    // last_object still points at this row container, so the first child is
                    // positioned relative to it.
                    generateChildConstraintLayout(item.getChildLists(), formListItem, textViewLabel, layout);

                    break;
                }
            }

            // Cloned afresh from layout each round so the constraints of earlier rows are kept. On
            // the first round last_container is layout itself, so the row hangs from its top.
            formlistSet.clone(layout);
            formlistSet.connect(formListItem.getId(),ConstraintSet.TOP, last_container.getId(),last_container == layout ? ConstraintSet.TOP : ConstraintSet.BOTTOM, 16);
            formlistSet.connect(formListItem.getId(),ConstraintSet.START, layout.getId(),ConstraintSet.START, 8);
            formlistSet.connect(formListItem.getId(),ConstraintSet.END, layout.getId(),ConstraintSet.END, 8);
            formlistSet.applyTo(layout);

            // Becomes the anchor that the next top-level row is chained below.
            last_container = formListItem;
        }
    }

    /**
     * Places a group's children inside one container. It uses last_object to put each child on a
     * new line or beside the previous widget. Nested groups recurse into the same container, so
     * they are flattened into it. Labels for children are not added to the layout.
     */
    public void generateChildConstraintLayout(List<FormList> mFormList, final ConstraintLayout layout, TextView labelGroup, ConstraintLayout realContainer) {
        List<View> childItems = new ArrayList<View>();

        // Each case advances generateId before creating its widget, so children get ids above the
        // parent row's ids.
        for(final FormList item: mFormList) {
            generateTextView(layout, item, generateId, true);

            switch (item.getType().toLowerCase()) {
                case "text": {
                    generateId += 1000;
                    EditText textViewEdit = generateTextEdit(layout, item, generateId, true);
                    layout.addView(textViewEdit);

                    ConstraintSet layoutSet = new ConstraintSet();
                    layoutSet.clone(layout);

                    layoutSet.connect(textViewEdit.getId(), ConstraintSet.END,ConstraintSet.PARENT_ID, ConstraintSet.END, 8);

                    // A text field following a dropdown shares its line. The field's top aligns
                    // with the spinner and starts 16px after it, and the spinner's end is freed so
                    // it sizes to its content.
                    if(last_object instanceof Spinner) {
                        layoutSet.connect(textViewEdit.getId(), ConstraintSet.TOP,last_object.getId(), ConstraintSet.TOP, 0);
                        layoutSet.connect(textViewEdit.getId(), ConstraintSet.START,last_object.getId(), ConstraintSet.END, 16);

                        layoutSet.connect(last_object.getId(), ConstraintSet.START,ConstraintSet.PARENT_ID, ConstraintSet.START, 16);
                        layoutSet.clear(last_object.getId(), ConstraintSet.END);
                    } else {
                        layoutSet.connect(textViewEdit.getId(), ConstraintSet.START,ConstraintSet.PARENT_ID, ConstraintSet.START, 8);
                        layoutSet.connect(textViewEdit.getId(), ConstraintSet.TOP,last_object.getId(), ConstraintSet.BOTTOM, 16);
                    }

                    layoutSet.applyTo(layout);

                    last_object = textViewEdit;

                    childItems.add(textViewEdit);

                    break;
                }

                case "number": {
                    generateId += 1000;
                    EditText textEditNumeric = generateTextEdit(layout, item, generateId, true);
                    // Group children of type number get a numeric keyboard, as top-level ones do.
                    textEditNumeric.setInputType(InputType.TYPE_CLASS_NUMBER);
                    layout.addView(textEditNumeric);

                    ConstraintSet layoutSet = new ConstraintSet();
                    layoutSet.clone(layout);

                    layoutSet.connect(textEditNumeric.getId(), ConstraintSet.END,ConstraintSet.PARENT_ID, ConstraintSet.END, 8);

                    if(last_object instanceof Spinner) {
                        layoutSet.connect(textEditNumeric.getId(), ConstraintSet.TOP,last_object.getId(), ConstraintSet.TOP, 0);
                        layoutSet.connect(textEditNumeric.getId(), ConstraintSet.START,last_object.getId(), ConstraintSet.END, 16);

                        layoutSet.connect(last_object.getId(), ConstraintSet.START,ConstraintSet.PARENT_ID, ConstraintSet.START, 16);
                        layoutSet.clear(last_object.getId(), ConstraintSet.END);
                    } else {
                        layoutSet.connect(textEditNumeric.getId(), ConstraintSet.START,ConstraintSet.PARENT_ID, ConstraintSet.START, 8);
                        layoutSet.connect(textEditNumeric.getId(), ConstraintSet.TOP,last_object.getId(), ConstraintSet.BOTTOM, 16);
                    }

                    layoutSet.applyTo(layout);

                    last_object = textEditNumeric;

                    childItems.add(textEditNumeric);

                    break;
                }
                case "select": {
                    generateId += 1000;
                    // Uses realContainer, the root, so the listener can show and hide fields
                    // across all rows.
                    Spinner spinnerOption = generateSelect(realContainer, item, generateId, true);
                    layout.addView(spinnerOption);

                    ConstraintSet layoutSet = new ConstraintSet();
                    layoutSet.clone(layout);

                    // A dropdown always starts a new full-width line. A following text or number
                    // field then joins it on the same line (see the Spinner check above).
                    layoutSet.connect(spinnerOption.getId(), ConstraintSet.TOP,last_object.getId(), ConstraintSet.BOTTOM, 16);
                    layoutSet.connect(spinnerOption.getId(), ConstraintSet.START,ConstraintSet.PARENT_ID, ConstraintSet.START, 8);
                    layoutSet.connect(spinnerOption.getId(), ConstraintSet.END,ConstraintSet.PARENT_ID, ConstraintSet.END, 8);

                    layoutSet.applyTo(layout);

                    last_object = spinnerOption;

                    childItems.add(spinnerOption);

                    break;
                }
                case "file": {
                    generateId += 1000;
                    ImageButton btnFile = generateButton(layout, item, "Upload", generateId, buttonOnClickListener, true);
                    layout.addView(btnFile);

                    ConstraintSet layoutSet = new ConstraintSet();
                    layoutSet.clone(layout);

                    // An upload button sits on the previous widget's line, aligned to its top.
                    // That widget's end is pulled to the button's start, so the two share the row.
                    layoutSet.connect(btnFile.getId(), ConstraintSet.TOP,last_object.getId(), ConstraintSet.TOP, 0);
                    layoutSet.connect(last_object.getId(), ConstraintSet.END,btnFile.getId(), ConstraintSet.START, 8);
                    layoutSet.connect(btnFile.getId(), ConstraintSet.END,ConstraintSet.PARENT_ID, ConstraintSet.END, 8);

                    layoutSet.applyTo(layout);

                    last_object = btnFile;

                    childItems.add(btnFile);

                    break;
                }
                case "group": {
                    // Recursion shares last_object and generateId, so nested children continue the
                    // same vertical chain in the same container.
                    generateChildConstraintLayout(item.getChildLists(), layout, labelGroup, realContainer);
                }
            }
        }
    }

    /**
     * Returns the saved answer for a field id, taking the first match in formValue. It returns ""
     * when formValue is null or no id matches, which the generators treat as "not filled".
     */
    private String getValue(String key) {
        String result = "";
        if(formValue != null) {
            for (FormValue storedValue: formValue) {
                // Ids are compared as decimal strings. For key "12", an entry with id 12 matches.
                if(Integer.toString(storedValue.getId()).equals(key)) {
                    result = storedValue.getValue();
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Looks up option values by FormOption name in the list from the second constructor. It
     * returns an empty list when no name matches.
     */
    private ArrayList<FormOptionValue> getArrayValue(String key) {
        ArrayList<FormOptionValue> result = new ArrayList<FormOptionValue>();
        // No early exit, so with duplicate names the last match wins.
        for (FormOption option: formOption) {
            if(option.getName().equals(key)) {
                result = option.getFormOptionValue();
            }
        }
        return result;
    }

    /**
     * Stored by both constructors, but the generators shown here never read it.
     */
    private View view;

    /**
     * When set before generation, it replaces each select's condition listener (see
     * generateSelect).
     */
    public AdapterView.OnItemSelectedListener spinnerOnItemSelectedListener;
    /**
     * Read while buttons are built, so it must be assigned before generateConstraintLayout. A
     * later assignment does not reach existing buttons.
     */
    public View.OnClickListener buttonOnClickListener;

    /**
     * Returns the validator filled during generation. Select listeners go on adding items to it
     * and removing them as the user picks options.
     */
    public Validator getValidator() {
        return validator;
    }

    /**
     * Replaces the validator. Items added before the call stay in the old one, so set it before
     * generating to collect every field.
     */
    public void setValidator(Validator validator) {
        this.validator = validator;
    }
}
