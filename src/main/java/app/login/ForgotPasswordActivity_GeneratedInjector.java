package app.login;

import com.dorravel.smart.activity.login.ForgotPasswordActivity;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

/**
 * The activity component that ForgotPasswordInjector casts to; injects the activity's members.
 */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface ForgotPasswordActivity_GeneratedInjector {
    void injectForgotPasswordActivity(ForgotPasswordActivity activity);
}
