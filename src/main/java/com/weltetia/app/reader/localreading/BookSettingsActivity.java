/*
 * Reading-settings preference screen whose custom background is set in two activity-result steps.
 * pickBackgroundImage opens an image chooser with request code 3. Result 3 turns the picked URI
 * into a file path through the "_data" column, then starts the first crop activity found with
 * request code 4, writing to that path plus "_crop". Result 4 stores the cropped image as
 * customized.png in app-private files and sets LocalReadingState.customBackgroundChanged.
 * imagePath carries the source path from the first result to the second.
 */
package com.weltetia.app.reader.localreading;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.weltetia.app.reader.common.util.ImageHelper;
import com.weltetia.app.reader.common.util.ToastHelper;

import java.io.File;
import java.util.List;

public final class BookSettingsActivity extends PreferenceActivity
{

    /**
     * Request code 3 links this launch to the first case in onActivityResult. When no app can pick
     * images, a toast is shown instead.
     */
    static void pickBackgroundImage(BookSettingsActivity activity)
    {
        try
        {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction("android.intent.action.GET_CONTENT");
            activity.startActivityForResult(Intent.createChooser(intent, "选择背景图"), 3);
        }
        catch (ActivityNotFoundException e)
        {
            ToastHelper.show("系统没有图片选择程序");
        }
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode)
        {
        case 3:
            if (intent != null)
            {
                Uri uri = intent.getData();
                // A missing "_data" column or an empty cursor ends handling without a message, as
                // does a null result intent.
                Cursor cursor = managedQuery(intent.getData(), new String[] {
                    "_data"
                }, null, null, null);
                if (cursor != null)
                {
                    int columnIndex = cursor.getColumnIndex("_data");
                    if (columnIndex < 0 || !cursor.moveToFirst())
                    {
                        break;
                    }
                    imagePath = cursor.getString(columnIndex);
                    System.out.println("the path is :" + imagePath);
                    Intent cropIntent = new Intent("com.android.camera.action.CROP");
                    cropIntent.setType("image/*");
                    // Only the type is set at this point, so this lists every activity that
                    // accepts the crop action for images; if there is none, a debug toast is shown
                    // and nothing is started.
                    List<ResolveInfo> list = getPackageManager().queryIntentActivities(cropIntent, 0);
                    int size = list.size();
                    if (size == 0)
                    {
                        ToastHelper.showDebug("Can not find image crop app");
                        break;
                    }
                    cropIntent.setData(uri);
                    // Output size and aspect both use the screen size. Example: a 480x800 screen
                    // asks for a 480x800 crop with a 480:800 aspect.
                    cropIntent.putExtra("outputX", LocalReadingState.screenWidth);
                    cropIntent.putExtra("outputY", LocalReadingState.screenHeight);
                    cropIntent.putExtra("aspectX", LocalReadingState.screenWidth);
                    cropIntent.putExtra("aspectY", LocalReadingState.screenHeight);
                    cropIntent.putExtra("scale", true);
                    cropIntent.putExtra("noFaceDetection", true);
                    // Asks the crop activity to write a PNG to the "output" file instead of
                    // returning the bitmap. Case 4 still checks "data" first.
                    cropIntent.putExtra("return-data", false);
                    cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.PNG);
                    cropIntent.putExtra("output", Uri.fromFile(new File(imagePath + "_crop")));
                    if (size > 0)
                    {
                        Intent startIntent = new Intent(cropIntent);
                        ResolveInfo info = list.get(0);
                        // Targets the first resolved activity explicitly, so no chooser appears
                        // for the crop step.
                        startIntent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                        startActivityForResult(startIntent, 4);
                    }
                }
            }
            break;

        // A bitmap in the "data" extra is saved directly. Otherwise the crop output at imagePath
        // plus "_crop" is loaded, saved in its place, and the crop output is then deleted.
        case 4:
            {
                // A cancelled crop leaves any existing customized.png and the changed flag
                // untouched.
                if (resultCode != RESULT_OK)
                {
                    break;
                }
                if (intent != null)
                {
                    Bundle extras = intent.getExtras();
                    if (extras != null)
                    {
                        Bitmap bitmap = (Bitmap) extras.getParcelable("data");
                        // getFileStreamPath resolves the name inside the app's private files
                        // directory.
                        File file = getFileStreamPath("customized.png");
                        if (bitmap != null)
                        {
                            ImageHelper.saveBitmap(bitmap, file.getAbsolutePath(), Bitmap.CompressFormat.PNG);
                        } else
                        {
                            Bitmap loaded = ImageHelper.loadBitmap(imagePath + "_crop");
                            if (loaded != null)
                            {
                                ImageHelper.saveBitmap(loaded, file.getAbsolutePath(), Bitmap.CompressFormat.PNG);
                            } else
                            {
                                ToastHelper.showDebug("Can not find image crop app");
                            }
                            (new File(imagePath + "_crop")).delete();
                        }
                        // Reached only when extras exist; a result intent with no extras saves
                        // nothing and leaves the flag unchanged.
                        LocalReadingState.customBackgroundChanged = true;
                    }
                    break;
                }
                // A null result intent takes the same load-from-crop-output path. The changed flag
                // is set even when nothing could be loaded.
                File file = getFileStreamPath("customized.png");
                Bitmap loaded = ImageHelper.loadBitmap(imagePath + "_crop");
                if (loaded != null)
                {
                    ImageHelper.saveBitmap(loaded, file.getAbsolutePath(), Bitmap.CompressFormat.PNG);
                } else
                {
                    ToastHelper.showDebug("Can not find image crop app");
                }
                (new File(imagePath + "_crop")).delete();
                LocalReadingState.customBackgroundChanged = true;
                break;
            }

        default:
            break;
        }
    }

    @Override
    protected final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setRequestedOrientation(LocalReadingState.screenOrientation);
        addPreferencesFromResource(2131034112);
        findPreference("preferences_theme").setOnPreferenceChangeListener(new ThemeChangeListener(this));
    }

    /**
     * Set by the request-3 result and read by the request-4 result; the crop output file is this
     * path plus "_crop".
     */
    private String imagePath;
}
