package com.renmetia.atun.customviews;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.renmetia.atun.R;

/**
 * The app's progress indicator: a dialog fragment holding a spinning ProgressBar. show is
 * ignored while it is already shown, and dismiss while it isn't, so screens may call either at
 * any time.
 */
public class CustomProgress extends DialogFragment {

    /**
     * Set by show and cleared by dismiss, before the fragment transaction has taken effect.
     */
    private boolean shown = false;
    /**
     * Kept so that a setVisibility call made before the view exists is applied in onCreateView.
     */
    private boolean visible = true;
    private View progressView;

    /**
     * The framework recreates fragments through this no-argument constructor.
     */
    public CustomProgress() {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title must be dropped before the dialog's content is set, which is why it happens
        // here.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.custom_progress, container, false);
        progressView = view.findViewById(R.id.customProgressBar);
        progressView.setVisibility(visible ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        if (shown)
            return;
        shown = true;
        super.show(manager, tag);
    }

    @Override
    public void dismiss() {
        if (!shown)
            return;
        shown = false;
        // Allowing state loss avoids an IllegalStateException when dismissed after the host has
        // saved its state.
        super.dismissAllowingStateLoss();
    }

    /**
     * Only the user's cancel clears the flag here: the removal that an earlier dismiss left
     * pending also dismisses the dialog, after a newer show has set the flag again.
     */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        shown = false;
        super.onCancel(dialog);
    }

    /**
     * True while the dialog is on screen (not merely asked for).
     */
    public boolean isShowing() {
        // getDialog is null before the dialog is created and after it is destroyed.
        return getDialog() != null && getDialog().isShowing();
    }

    /**
     * Shows or hides the spinner inside the dialog.
     */
    public void setVisibility(boolean visible) {
        this.visible = visible;
        if (progressView != null)
            progressView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
