package core;

import android.content.Context;

import app.calls.CalldoradoApplication;

/**
 * The SDK's application state under its core name; getInstance gives the CalldoradoApplication.
 */
public class CoreApplication extends CalldoradoApplication {

    private CoreApplication(Context context) {
        super(context);
    }
}
