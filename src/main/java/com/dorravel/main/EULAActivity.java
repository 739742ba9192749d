package com.dorravel.main;

/** The settings' end user licence agreement page. */
public class EULAActivity extends LegalPageActivity {

    public EULAActivity() {
        // One page, in English, for every region.
        super(R.string.EULA_word, "https://en.vendor.example/app/eula.asp",
                "https://en.vendor.example/app/eula.asp");
    }
}
