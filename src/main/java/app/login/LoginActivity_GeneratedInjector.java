package app.login;

import com.dorravel.smart.activity.login.LoginActivity;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

/**
 * The activity component that LoginInjector casts to; injects the activity's members.
 */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface LoginActivity_GeneratedInjector {
    void injectLoginActivity(LoginActivity activity);
}
