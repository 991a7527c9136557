/*
 * Shows up to four hint lines in a fixed layout, filling each TextView from the strings given to
 * the constructor. The four-string constructor numbers the lines "1." to "4.". The eight-argument
 * constructor clears the numbered flag and puts the caller's own prefix before each string
 * instead. A string that is empty or null hides its line.
 */
package ctrip.base.logical.component.commonview.person;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ctrip.android.fragment.CtripBaseFragmentV2;
import ctrip.business.R;
import ctrip.foundation.util.StringUtil;

public class PersonNameIntroFrgament extends CtripBaseFragmentV2 {
    private TextView introText1;
    private TextView introText2;
    private TextView introText3;
    private TextView introText4;
    private String introString1;
    private String introString2;
    private String introString3;
    private String introString4;
    /**
     * True for the no-argument and four-string constructors; only the prefixed constructor sets it
     * to false.
     */
    private boolean numbered = true;
    /**
     * Read only when numbered is false. Java string concatenation turns a null prefix into the
     * literal text "null".
     */
    private String indexPrefix1;
    private String indexPrefix2;
    private String indexPrefix3;
    private String indexPrefix4;

    public PersonNameIntroFrgament() {
    }

    /**
     * Numbered mode: each line gets its position number as its prefix.
     */
    public PersonNameIntroFrgament(String introString1, String introString2, String introString3,
            String introString4) {
        this.introString1 = introString1;
        this.introString2 = introString2;
        this.introString3 = introString3;
        this.introString4 = introString4;
    }

    /**
     * Prefixed mode: each prefix goes before the string with the same index.
     */
    public PersonNameIntroFrgament(String indexPrefix1, String introString1, String indexPrefix2,
            String introString2, String indexPrefix3, String introString3, String indexPrefix4, String introString4) {
        this.indexPrefix1 = indexPrefix1;
        this.indexPrefix2 = indexPrefix2;
        this.indexPrefix3 = indexPrefix3;
        this.indexPrefix4 = indexPrefix4;
        this.introString1 = introString1;
        this.introString2 = introString2;
        this.introString3 = introString3;
        this.introString4 = introString4;
        numbered = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The page code is set here rather than in a constructor, so it holds whichever
        // constructor was used.
        PageCode = "widget_person_addedinstruction";
        View view = inflater.inflate(R.layout.common_base_person_name_intro_layout, null);
        introText1 = (TextView) view.findViewById(R.id.intro_1);
        introText2 = (TextView) view.findViewById(R.id.intro_2);
        introText3 = (TextView) view.findViewById(R.id.intro_3);
        introText4 = (TextView) view.findViewById(R.id.intro_4);
        if (numbered) {
            if (!StringUtil.emptyOrNull(introString1)) {
                introText1.setText("1." + introString1);
            } else {
                introText1.setVisibility(View.GONE);
            }
            if (!StringUtil.emptyOrNull(introString2)) {
                introText2.setText("2." + introString2);
            } else {
                introText2.setVisibility(View.GONE);
            }
            if (!StringUtil.emptyOrNull(introString3)) {
                introText3.setText("3." + introString3);
            } else {
                introText3.setVisibility(View.GONE);
            }
            if (!StringUtil.emptyOrNull(introString4)) {
                introText4.setText("4." + introString4);
            } else {
                introText4.setVisibility(View.GONE);
            }
        } else {
            // The prefix and the text are joined with nothing between them: prefix "A. " and text
            // "name" give "A. name".
            if (!StringUtil.emptyOrNull(introString1)) {
                introText1.setText(indexPrefix1 + introString1);
            } else {
                introText1.setVisibility(View.GONE);
            }
            if (!StringUtil.emptyOrNull(introString2)) {
                introText2.setText(indexPrefix2 + introString2);
            } else {
                introText2.setVisibility(View.GONE);
            }
            if (!StringUtil.emptyOrNull(introString3)) {
                introText3.setText(indexPrefix3 + introString3);
            } else {
                introText3.setVisibility(View.GONE);
            }
            if (!StringUtil.emptyOrNull(introString4)) {
                introText4.setText(indexPrefix4 + introString4);
            } else {
                introText4.setVisibility(View.GONE);
            }
        }
        return view;
    }

}
