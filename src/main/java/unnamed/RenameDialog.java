/*
 * Builds its layout in code: a single-line name field, a type spinner, and save and cancel buttons
 * stacked vertically. Both buttons share one click handler. Only save fills in and sends the
 * Message passed in, and either button dismisses the dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.dalravik.music.mp3.app.R;

/**
 * Asks for the name and the type of a cut. Save sends the response with the type (0 music,
 * 1 alarm, 2 notification, 3 ringtone) as arg1 and the name as obj.
 */
public class RenameDialog extends Dialog implements View.OnClickListener {
    public final Message response;
    public final EditText nameField;
    public final Spinner typeSpinner;
    public final Button saveButton;
    public final Button cancelButton;

    public RenameDialog(Activity activity, Resources resources, String name, Message response) {
        super(activity);
        this.response = response;
        setTitle(resources.getString(R.string.rename_title));
        nameField = new EditText(activity);
        nameField.setSingleLine(true);
        nameField.setText(name);
        typeSpinner = new Spinner(activity);
        // Entries come from the rename_types array. The position sent as arg1 is the index in that
        // array, so the array's order decides which number means which type.
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(activity,
                android.R.layout.simple_spinner_item, resources.getTextArray(R.array.rename_types));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(adapter);
        // Index 3 is preselected, so a dialog saved without touching the spinner reports 3.
        typeSpinner.setSelection(3);
        saveButton = new Button(activity);
        saveButton.setText(resources.getString(R.string.rename_save));
        saveButton.setOnClickListener(this);
        cancelButton = new Button(activity);
        cancelButton.setText(resources.getString(R.string.rename_cancel));
        cancelButton.setOnClickListener(this);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(nameField);
        layout.addView(typeSpinner);
        layout.addView(saveButton);
        layout.addView(cancelButton);
        setContentView(layout);
    }

    @Override
    public void onClick(View v) {
        if (v == saveButton) {
            response.arg1 = typeSpinner.getSelectedItemPosition();
            response.obj = nameField.getText().toString();
            // The message goes to the handler it targets. Dismissing right after keeps save from
            // being pressed a second time on this dialog.
            response.sendToTarget();
        }
        dismiss();
    }
}
