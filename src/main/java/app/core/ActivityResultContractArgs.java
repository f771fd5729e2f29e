package app.core;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;

/**
 * Picks the activity-result contract by kind: 0 GetContent (String to Uri), 2 RequestPermission
 * (String to Boolean), 3 StartActivityForResult (Intent to ActivityResult), 4 TakePicture (Uri to
 * Boolean).
 */
public final class ActivityResultContractArgs {
    public final ActivityResultContract contract;

    public ActivityResultContractArgs(int kind) {
        switch (kind) {
            case 0:
                contract = new ActivityResultContracts.GetContent();
                break;
            case 2:
                contract = new ActivityResultContracts.RequestPermission();
                break;
            case 3:
                contract = new ActivityResultContracts.StartActivityForResult();
                break;
            case 4:
                contract = new ActivityResultContracts.TakePicture();
                break;
            default:
                throw new IllegalArgumentException("Unknown result contract " + kind);
        }
    }
}
