package app.login;

import com.dorravel.smart.activity.login.SignUpActivity;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

/**
 * The activity component that SignUpInjector casts to; injects the activity's members.
 */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface SignUpActivity_GeneratedInjector {
    void injectSignUpActivity(SignUpActivity activity);
}
