// Stand-in for the takephoto library's TakePhoto: picking goes to the device's camera or gallery app.
package com.jph.takephoto.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.jph.takephoto.model.TResult;

public interface TakePhoto {

    /** Takes back what onSaveInstanceState kept, when the activity is made again. */
    void onCreate(Bundle savedInstanceState);

    /** Keeps the pending capture target, so a photo taken while the activity was gone still arrives. */
    void onSaveInstanceState(Bundle outState);

    /** Starts the camera app, which writes the photo to outPutUri. */
    void onPickFromCapture(Uri outPutUri);

    /** Starts the gallery app, allowing up to limit images. */
    void onPickMultiple(int limit);

    /** Hand every activity result here; the camera/gallery ones become the listener's callbacks. */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
