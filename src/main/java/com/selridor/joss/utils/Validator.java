/*
 * Runs field checks over a list of items, each wrapping a view whose tag is a ViewTag holding its
 * rules. checkValidation visits every item even after a failure, so each view's error state is
 * refreshed in one pass, and it returns false if any check failed. Buttons and edit texts show
 * errors through setError, image buttons through an error or success background, and spinners on
 * their first child view. Items can be added, or removed by name, between runs.
 */
package com.selridor.joss.utils;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.selridor.joss.R;
import com.selridor.joss.model.ViewTag;

import java.util.ArrayList;
import java.util.List;

public class Validator {
    /**
     * This may be the caller's own list when it is passed to the constructor or setItems, so
     * addItem and removeItem change that list too.
     */
    private List<ValidatorItem> items;

    public Validator(){
        this.items = new ArrayList<>();
    }

    public Validator(List<ValidatorItem> items){
        this.items = items;
    }

    public boolean checkValidation(){
        boolean result = true;
        // There is no early exit: result only ever turns false, and later items are still marked.
        for(ValidatorItem validatorItem : this.items){
            String errorMessage = "";
            Boolean isError = false;
            View element = validatorItem.getView();

            // The class name is compared exactly, so an item whose tag is a subclass of ViewTag,
            // any other tag or no tag is skipped and counts as valid.
            if(element.getTag() != null && element.getTag().getClass().getName().equals("com.selridor.joss.model.ViewTag")){
                ViewTag viewTag = (ViewTag) element.getTag();

                if(element instanceof Button){
                    Button button = (Button) element;

                    // Any non-zero getRequired value means required; getFilled must be kept
                    // current by the code that fills the button.
                    if(viewTag.getRequired() != 0 && !viewTag.getFilled()) {
                        errorMessage = "Wajib diisi.";

                        result = false;
                        isError = true;
                    }

                    if(isError){
                        button.setError(errorMessage);
                    }else{
                        // Clearing with null removes an error left over from an earlier run.
                        button.setError(null);
                    }
                }

                // ImageButton is not a Button, so it gets its own branch; it has no setError, so
                // its state is shown through the background, which is replaced even when the field
                // passes.
                if(element instanceof ImageButton){
                    ImageButton button = (ImageButton) element;

                    if(viewTag.getRequired() != 0 && !viewTag.getFilled()) {
                        errorMessage = "Wajib diisi.";

                        result = false;
                        isError = true;
                    }

                    if(isError){
                        button.setBackgroundResource(R.drawable.button_error);
                    }else{
                        button.setBackgroundResource(R.drawable.button_success);
                    }

                }

                if(element instanceof EditText){
                    EditText editText = (EditText) element;

                    // Messages accumulate, each ending in CRLF, so one field can show several at
                    // once.
                    if(viewTag.getRequired() != 0 && editText.getText().toString().equals("")){
                        errorMessage = errorMessage + "Wajib diisi.\r\n";

                        result = false;
                        isError = true;
                    }

                    // A length bound of 0 or less turns that check off; for example, a minimum
                    // length of 3 fails "ab" (length 2) and passes "abc".
                    if(viewTag.getMinLength() > 0 && editText.getText().toString().length() < viewTag.getMinLength()){
                        errorMessage = errorMessage + "Jumlah karakter tidak boleh kurang dari " + viewTag.getMinLength() + ".\r\n";

                        result = false;
                        isError = true;
                    }

                    if(viewTag.getMaxLength() > 0 && editText.getText().toString().length() > viewTag.getMaxLength()) {
                        errorMessage = errorMessage + "Jumlah karakter tidak boleh lebih dari " + viewTag.getMaxLength() + ".\r\n";

                        result = false;
                        isError = true;
                    }

                    // The min and max checks compare the text as a whole number: an empty one is
                    // left to the required check, other text is an error of its own, and a bound
                    // of 0 turns the check off.
                    Integer number = null;
                    try {
                        // Integer.valueOf accepts a leading sign but rejects spaces, decimals and
                        // values outside the int range, all of which leave number null.
                        number = Integer.valueOf(editText.getText().toString());
                    } catch (NumberFormatException e) {
                        // Not a whole number, so number stays null.
                    }
                    if((viewTag.getMin() > 0 || viewTag.getMax() > 0) && !editText.getText().toString().equals("") && number == null){
                        errorMessage = errorMessage + "Nilai harus berupa angka.\r\n";

                        result = false;
                        isError = true;
                    }

                    // For example, a min of 5 with text "3" adds the below-minimum message; text
                    // "abc" was already reported as not a number and skips this check.
                    if(viewTag.getMin() > 0 && number != null && number < viewTag.getMin()){
                        errorMessage = errorMessage + "Nilai tidak boleh kurang dari " + viewTag.getMin() + ".\r\n";

                        result = false;
                        isError = true;
                    }

                    if(viewTag.getMax() > 0 && number != null && number > viewTag.getMax()){
                        errorMessage = errorMessage + "Nilai tidak boleh lebih dari " + viewTag.getMax() + ".\r\n";

                        result = false;
                        isError = true;
                    }

                    if(isError){
                        editText.setError(errorMessage);
                    }else{
                        editText.setError(null);
                    }

                }

                if(element instanceof Spinner){
                    Spinner spinner = (Spinner) element;

                    // Only an absent selection (position -1) fails, and the ViewTag's required
                    // flag is not read for spinners; the error is shown by casting the first child
                    // to TextView, so the item layout's root must be a TextView.
                    if(spinner.getSelectedItemPosition() < 0){
                        errorMessage = errorMessage + "Wajib diisi.\r\n";

                        result = false;
                        isError = true;
                    }

                    // A spinner with no options has no item view to carry the error.
                    if(isError && spinner.getChildAt(0) != null){
                        ((TextView)spinner.getChildAt(0)).setError(errorMessage);
                    }else if(spinner.getChildAt(0) != null){
                        ((TextView)spinner.getChildAt(0)).setError(null);
                    }
                }

            }
        }

        return result;
    }

    public List<ValidatorItem> getItems() {
        return items;
    }

    public void setItems(List<ValidatorItem> items) {
        this.items = items;
    }

    /**
     * Keeps every item whose name differs, so all items with that name are removed and an item
     * with a null name throws; the old list is cleared before it is replaced, which also empties a
     * list the caller passed in.
     */
    public void removeItem(String name) {
        List<ValidatorItem> tempValidator = new ArrayList<>();
        for (ValidatorItem validatorItem : this.items) {
            if (!validatorItem.getName().equals(name)){
                tempValidator.add(validatorItem);
            }
        }
        this.items.clear();
        this.items = tempValidator;
    }

    /**
     * Adds to whichever list is current, which after removeItem is the new internal list.
     */
    public void addItem(ValidatorItem item){
        this.items.add(item);
    }
}
