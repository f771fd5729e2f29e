/*
 * Handles taps for several controls of the counting screen, with actionId picking the action: 0
 * opens an offline catalog search dialog, 1 asks to discard the box draft, 2 asks to finalize the
 * box, 3 flips the scanner mode, 4 toggles the torch, 5 pauses or resumes the camera, and any
 * other value submits the manually typed barcode. Every branch works through fields and helpers of
 * the shared CountActivity. Branches that open a dialog first set dialogOpen and pause the camera
 * controller if one exists. They then attach a DialogDismissListener to the dialog.
 */
package app.core;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lannono.pcount.R;
import com.lannono.pcount.ui.CountActivity;
import com.lannono.pcount.ui.ScannerOverlayView;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ActivityClickListener implements View.OnClickListener {
    /**
     * Chooses the branch in onClick; only 0 to 5 have their own actions, so any other value,
     * negative or large, runs manual barcode entry.
     */
    public final int actionId;
    /**
     * Every branch reads and changes state on this activity, so one activity can be shared by many
     * listeners that differ only in actionId.
     */
    public final CountActivity activity;

    public ActivityClickListener(CountActivity countActivity, int n) {
        this.actionId = n;
        this.activity = countActivity;
    }

    @Override  // android.view.View$OnClickListener
    public final void onClick(View view) {
        switch (this.actionId) {
            case 0: {
                // offline catalog search dialog
                CountActivity activity = this.activity;
                // Setting dialogOpen and pausing scanning before the dialog appears stops camera
                // scans from arriving while the dialog covers the screen; a missing controller is
                // simply skipped.
                activity.dialogOpen = true;
                BarcodeCameraController cameraController = activity.cameraController;
                if (cameraController != null) {
                    cameraController.pause();
                }
                LinearLayout content = new LinearLayout(activity);
                // Orientation 1 is vertical, so the search box sits above the results.
                content.setOrientation(1);
                content.setPadding(activity.dpToPx(18), activity.dpToPx(12), activity.dpToPx(18), activity.dpToPx(8));
                EditText searchInput = new EditText(activity);
                searchInput.setHint("Search barcode, product code, or description");
                searchInput.setBackgroundResource(R.drawable.bg_input_box);
                searchInput.setPadding(activity.dpToPx(12), activity.dpToPx(10), activity.dpToPx(12), activity.dpToPx(10));
                searchInput.setSingleLine(true);
                LinearLayout results = new LinearLayout(activity);
                results.setOrientation(1);
                results.setPadding(0, activity.dpToPx(10), 0, 0);
                ScrollView scrollView = new ScrollView(activity);
                // Width -1 matches the parent and the height is fixed at 300 dp, so a long result
                // list scrolls inside the dialog instead of growing it.
                scrollView.setLayoutParams(new LinearLayout.LayoutParams(-1, activity.dpToPx(300)));
                scrollView.addView(results);
                content.addView(searchInput);
                content.addView(scrollView);
                // The same holder goes to the text watcher and the first render before the dialog
                // exists; it receives the shown dialog at the end of this branch, so those callers
                // can reach the dialog once it is open.
                ItemHolder dialogRef = new ItemHolder();
                searchInput.addTextChangedListener(new CatalogSearchWatcher(results, activity, dialogRef));
                // Rendering with an empty query fills the list before the user types anything.
                CountActivity.renderCatalogResults(results, activity, dialogRef, "");
                AlertBuilder builder = new AlertBuilder(activity);
                AlertParams params = builder.params;
                params.title = "Offline Catalog Search";
                params.view = content;
                builder.setNegativeButton("Close", null);
                builder.setOnDismissListener(new DialogDismissListener(activity, 4));
                dialogRef.value = builder.show();
                return;
            }
            case 1: {
                // cancel the current box draft
                CountActivity activity = this.activity;
                activity.dialogOpen = true;
                BarcodeCameraController cameraController = activity.cameraController;
                if (cameraController != null) {
                    cameraController.pause();
                }
                AlertBuilder builder = new AlertBuilder(activity);
                AlertParams params = builder.params;
                BoxDraft draft = activity.draft;
                if (draft == null) {
                    // throwUninitializedProperty throws when draft was never assigned, so the
                    // throw null after it is never reached; the same pattern guards prefs,
                    // feedback and the view fields below.
                    Intrinsics.throwUninitializedProperty("draft");
                    throw null;
                }
                params.title = Exceptions.concat("Cancel Box #", "?", draft.boxNo);
                params.message = "This removes the unfinalized draft on this phone. Already uploaded boxes are not affected.";
                builder.setNegativeButton("Keep Counting", null);
                // Only the positive button carries an action; Keep Counting has no listener.
                builder.setPositiveButton("Discard Box", new DialogClickAction(activity, 7));
                builder.setOnDismissListener(new DialogDismissListener(activity, 3));
                builder.show();
                return;
            }
            case 2: {
                // finalize the current box
                CountActivity activity = this.activity;
                // Sums the quantity of every scanned line, casting each element to CountLine.
                // Example: lines with quantities 3, 0 and 2 give total 5, while the dialog's
                // Unique SKUs shows 3, the line count.
                ArrayList lines = activity.scannedLines;
                int size = lines.size();
                int total = 0;
                int index = 0;
                while (index < size) {
                    Object line = lines.get(index);
                    index++;
                    total += ((CountLine) line).quantity;
                }
                // An empty list, or lines whose quantities add up to 0 or less, only shows
                // feedback and plays the error sound; dialogOpen stays unchanged and the camera
                // keeps running.
                if (total <= 0) {
                    activity.showScanFeedback("Scan at least 1 item before finalizing this box.", true);
                    ScanFeedback feedback = activity.scanFeedback;
                    if (feedback == null) {
                        Intrinsics.throwUninitializedProperty("feedback");
                        throw null;
                    }
                    feedback.playError();
                } else {
                    activity.dialogOpen = true;
                    BarcodeCameraController cameraController = activity.cameraController;
                    if (cameraController != null) {
                        cameraController.pause();
                    }
                    StringBuilder builder = new StringBuilder();
                    BoxDraft draft = activity.draft;
                    if (draft == null) {
                        Intrinsics.throwUninitializedProperty("draft");
                        throw null;
                    }
                    // The summary counts lines, summed pieces and stored photo proof paths, and
                    // the box number comes from the current draft.
                    String message = builder.append("Box #" + draft.boxNo + "\n").append("Unique SKUs: " + lines.size() + "\n")
                            .append("Total Pieces: " + total + " pcs\n").append("Photo Proofs: " + activity.photoProofPaths.size() + "\n\n")
                            .append("This locks the box locally on your phone (offline-safe). Tap Upload on the dashboard to send to ACME.")
                            .toString();
                    AlertBuilder dialogBuilder = new AlertBuilder(activity);
                    AlertParams params = dialogBuilder.params;
                    BoxDraft currentDraft = activity.draft;
                    if (currentDraft == null) {
                        Intrinsics.throwUninitializedProperty("draft");
                        throw null;
                    }
                    params.title = Exceptions.concat("Finalize Box #", "?", currentDraft.boxNo);
                    params.message = message;
                    dialogBuilder.setNegativeButton("Back to Scan", null);
                    // The total computed for this click is handed to the finalize action, so it
                    // matches the figure shown in the message.
                    dialogBuilder.setPositiveButton("Finalize Box", new CountDialogClickListener(activity, total, 0));
                    dialogBuilder.setOnDismissListener(new DialogDismissListener(activity, 0));
                    dialogBuilder.show();
                }
                return;
            }
            case 3: {
                // switch between camera and bluetooth scanning
                CountActivity activity = this.activity;
                PCountPreferences prefs = activity.prefs;
                if (prefs == null) {
                    Intrinsics.throwUninitializedProperty("prefs");
                    throw null;
                }
                // CAMERA becomes BLUETOOTH and any other stored mode becomes CAMERA, so repeated
                // taps alternate between the two.
                ScannerMode current = prefs.getScannerMode();
                ScannerMode next = ScannerMode.CAMERA;
                if (current == next) {
                    next = ScannerMode.BLUETOOTH;
                }
                PCountPreferences updatedPrefs = activity.prefs;
                if (updatedPrefs == null) {
                    Intrinsics.throwUninitializedProperty("prefs");
                    throw null;
                }
                updatedPrefs.setScannerMode(next);
                // The new mode is stored before applyScannerMode runs, so the activity applies it
                // after the preference has changed.
                activity.applyScannerMode();
                return;
            }
            case 4: {
                // toggle the torch
                CountActivity activity = this.activity;
                BarcodeCameraController cameraController = activity.cameraController;
                // With no camera controller the torch counts as off; otherwise the value returned
                // by toggleTorch is taken as the new state and drives the label.
                boolean torchOn = cameraController != null && cameraController.toggleTorch();
                TextView torchBtn = activity.torchBtn;
                if (torchBtn == null) {
                    Intrinsics.throwUninitializedProperty("torchBtn");
                    throw null;
                }
                torchBtn.setText(torchOn ? "Torch ON" : "Torch");
                return;
            }
            case 5: {
                // pause or resume the camera scanner
                CountActivity activity = this.activity;
                BarcodeCameraController cameraController = activity.cameraController;
                // Without a camera controller the tap does nothing.
                if (cameraController != null) {
                    // The paused flag decides the direction; each side updates the overlay, sets
                    // the button to the action the next tap will perform and shows a message
                    // without the error style.
                    if (cameraController.paused.get()) {
                        cameraController.resume();
                        ScannerOverlayView overlayView = activity.overlayView;
                        if (overlayView == null) {
                            Intrinsics.throwUninitializedProperty("overlayView");
                            throw null;
                        }
                        overlayView.setPausedVisual(false);
                        TextView pauseCameraBtn = activity.pauseCameraBtn;
                        if (pauseCameraBtn == null) {
                            Intrinsics.throwUninitializedProperty("pauseCameraBtn");
                            throw null;
                        }
                        pauseCameraBtn.setText("Pause");
                        activity.showScanFeedback("Camera scanner resumed", false);
                    } else {
                        cameraController.pause();
                        ScannerOverlayView overlayView = activity.overlayView;
                        if (overlayView == null) {
                            Intrinsics.throwUninitializedProperty("overlayView");
                            throw null;
                        }
                        overlayView.setPausedVisual(true);
                        TextView pauseCameraBtn = activity.pauseCameraBtn;
                        if (pauseCameraBtn == null) {
                            Intrinsics.throwUninitializedProperty("pauseCameraBtn");
                            throw null;
                        }
                        pauseCameraBtn.setText("Resume");
                        activity.showScanFeedback("Camera scanner paused", false);
                    }
                }
                return;
            }
            default: {
                // manual barcode entry
                CountActivity activity = this.activity;
                EditText manualBarcodeInput = activity.manualBarcodeInput;
                if (manualBarcodeInput == null) {
                    Intrinsics.throwUninitializedProperty("manualBarcodeInput");
                    throw null;
                }
                // Surrounding whitespace is trimmed, so blank or whitespace-only input is ignored
                // and left in the field.
                String barcode = StringsKt.trim(manualBarcodeInput.getText().toString()).toString();
                if (barcode.length() > 0) {
                    TextView input = activity.manualBarcodeInput;
                    if (input == null) {
                        Intrinsics.throwUninitializedProperty("manualBarcodeInput");
                        throw null;
                    }
                    // The field is cleared before the barcode is handled, so it is empty for the
                    // next entry whatever handling does.
                    input.setText("");
                    activity.handleBarcodeInput(barcode);
                }
                return;
            }
        }
    }
}
