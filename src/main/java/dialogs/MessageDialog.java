/*
 * Builds a message dialog whose title, message and icon live in its arguments bundle, so its
 * content survives when the framework re-creates the fragment through the no-argument constructor.
 * onCreateView reads the bundle back and fills the inflated layout, and the close button ends the
 * dialog.
 */
package dialogs;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.priretro.sinong.a5dapp.R;

/**
 * A dialog with an icon, a title, a message (in KhmerOS) and a close button.
 */
public class MessageDialog extends DialogFragment {

    /** The framework re-creates the dialog with this; the arguments keep its content. */
    public MessageDialog() {
        super();
    }

    /**
     * Content goes into the arguments rather than fields because a re-created dialog gets only the
     * arguments back; "title", "message" and "icon" must match the keys that onCreateView reads.
     */
    public MessageDialog(String title, String message, int iconId) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putInt("icon", iconId);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_message, container, false);
        // The font is loaded again each time the view is built; requireArguments() below throws
        // IllegalStateException if the dialog was made with no arguments set.
        Typeface typeface = Typeface.createFromAsset(requireContext().getAssets(), "fonts/KhmerOS.ttf");
        ((ImageView) view.findViewById(R.id.imgMessageIcon)).setImageResource(requireArguments().getInt("icon"));
        TextView title = (TextView) view.findViewById(R.id.tvMessageTitle);
        title.setTypeface(typeface);
        title.setText(requireArguments().getString("title"));
        TextView message = (TextView) view.findViewById(R.id.tvMessageText);
        message.setTypeface(typeface);
        message.setText(requireArguments().getString("message"));
        // dismiss() closes this dialog only; the host gets no result or callback.
        view.findViewById(R.id.btnMessageClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
