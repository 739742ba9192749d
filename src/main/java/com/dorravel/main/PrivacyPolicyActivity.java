/*
 * Passes the shared legal-page base its title string and two per-language page addresses to show.
 */
package com.dorravel.main;

/** The settings' privacy policy page. */
public class PrivacyPolicyActivity extends LegalPageActivity {

    public PrivacyPolicyActivity() {
        super(R.string.Privacy_Policy_word, "https://kr.vendor.example/app/privacy.asp",
                "https://en.vendor.example/app/privacy.asp");
    }
}
