/*
 * Passes the shared legal-page base its title string and two per-language page addresses to show.
 */
package com.dorravel.main;

/** The settings' patent list page. */
public class PatentActivity extends LegalPageActivity {

    public PatentActivity() {
        super(R.string.Patent_word, "https://kr.vendor.example/common/patent/index_kr.asp",
                "https://en.vendor.example/common/patent/index.asp");
    }
}
