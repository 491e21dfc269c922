/*
 * Shows a dialog that cannot be cancelled and, once confirmed, hands a downloaded APK file to the
 * system installer. The file path arrives through newInstance and is kept both in a field and in
 * the arguments bundle. onCreateDialog turns the path into a view intent before building the
 * dialog. Below API 24 the intent carries a plain file URI; from 24 on it carries a FileProvider
 * content URI, with access granted to each activity that can resolve the intent. The OK button
 * logs an analytics event and then starts that intent.
 */
package hr.fenmera.adeopos.gui.dialog.dialogfragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.util.AndroidUtil;
import hr.fenmera.adeopos.util.LoggingUtil;

import java.io.File;
import java.util.List;

public class AutoUpdateDialogFragment extends BaseDialogFragment {

    public static String TAG = AutoUpdateDialogFragment.class.getSimpleName();
    private String mUpdateFilePath = null;
    private static final String ARG_UPDATE_FILE_PATH = "update_file_path";


    public static AutoUpdateDialogFragment newInstance(String updateFilePath) {
        AutoUpdateDialogFragment autoUpdateDialogFragment = new AutoUpdateDialogFragment();
        // The field serves the first creation; the arguments copy lets a fragment that the
        // framework re-creates through the no-argument constructor still read the path back in
        // onCreateDialog.
        autoUpdateDialogFragment.mUpdateFilePath = updateFilePath;
        Bundle args = new Bundle();
        args.putString(ARG_UPDATE_FILE_PATH, updateFilePath);
        autoUpdateDialogFragment.setArguments(args);
        return autoUpdateDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        // Falls back to the arguments only when the field is null, which is the case after
        // re-creation.
        if (mUpdateFilePath == null && getArguments() != null) {
            mUpdateFilePath = getArguments().getString(ARG_UPDATE_FILE_PATH);
        }
        File apk = new File(mUpdateFilePath);

        if (AndroidUtil.isApiLowerThen24()) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            uri = Uri.fromFile(apk);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            // The authority is the application package name plus ".fileprovider", so a provider
            // must be declared under exactly that authority, otherwise getUriForFile throws
            // IllegalArgumentException.
            uri = FileProvider.getUriForFile(this.getContext(), getContext().getApplicationContext().getPackageName() + ".fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            PackageManager pm = this.getContext().getPackageManager();
            List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // Grants read and write access on the content URI to each package whose activity
            // matched the intent, so the installer can open the file.
            for (ResolveInfo resolveInfo : resolveInfos) {
                String packageName = resolveInfo.activityInfo.packageName;
                this.getContext().grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }

        DialogInterface.OnClickListener positiveButtonListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LoggingUtil.logAutoUpdateAcceptedAnalyticsEvent(getContext());
                getContext().startActivity(intent);
            }
        };

        // Not cancelable, so the dialog closes only through the OK button.
        return new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setTitle(this.getContext().getString(R.string.auto_update_dialog_title))
                .setMessage(this.getContext().getString(R.string.auto_update_dialog_message))
                .setPositiveButton(this.getContext().getString(R.string.ok), positiveButtonListener)
                .create();
    }

}
