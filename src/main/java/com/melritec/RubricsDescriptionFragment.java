/*
 * Shows one rubric's detail: the word arrives in the arguments under "letter", its remedies come
 * from Rubrics.getRemediesList as HTML-tagged strings, its description from Rubrics.getDescription
 * and its picture from the app's assets. The remedies are joined into one HTML string and rendered
 * through HtmlHelper.fromHtml. The ad banner starts hidden, and updateUi, run on view creation and
 * again on every resume, either keeps it hidden when IAPCheck.noAds is set or requests an ad and
 * shows the banner once one loads.
 */
package com.melritec;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Fragment showing a rubric's image, description and remedies
 */
public class RubricsDescriptionFragment extends Fragment {

    private Context ctx;
    private AdView mAdView;
    AdRequest adRequest;
    private Rubrics rubricsClass;
    private ArrayList<String> remediesList;
    private ImageView imgView;
    TextView txtWord, txtDescp, txtRem;
    String rubrics = null;
    InputStream is;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ctx must be set before setRemedies runs, since the remedies query needs it.
        ctx = getActivity();
        // rubric word from the arguments bundle
        String word = getArguments().getString("letter");
        rubrics = word;
        setRemedies(word);
        View view = inflater.inflate(R.layout.rubrics_description_fragment, container, false);
        //initialize fields
        imgView = view.findViewById(R.id.imgView);
        txtWord = view.findViewById(R.id.txtword);
        txtDescp = view.findViewById(R.id.txtdescp);
        txtRem = view.findViewById(R.id.txtrem);
        mAdView = view.findViewById(R.id.adView);
        mAdView.setVisibility(View.GONE);

        getImage(word);

        txtWord.setText(word);
        rubricsClass = new Rubrics();
        String descp = rubricsClass.getDescription(word, ctx);
        txtDescp.setText(descp);
        String remedy = "";

        // Joins with ", " and ends with ".", e.g. [a, b, c] gives "a, b, c."; an empty list leaves
        // the text empty.
        for (int i = 0; i < remediesList.size(); i++) {
            if (i == remediesList.size() - 1) {
                remedy = remedy + remediesList.get(i) + ".";
            } else {
                remedy = remedy + remediesList.get(i) + ", ";
            }
        }
        txtRem.setText(HtmlHelper.fromHtml(remedy));

        updateUi();

        return view;
    }

    public void updateUi() {

        if (IAPCheck.noAds) {
            mAdView.setVisibility(View.GONE);
        } else {

            adRequest = new AdRequest.Builder().build();
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    mAdView.setVisibility(View.VISIBLE);
                }
            });
            mAdView.loadAd(adRequest);

        }

    }
    // set remedies, method called in onCreateView
    public void setRemedies(String word) {
        rubricsClass = new Rubrics();
        remediesList = rubricsClass.getRemediesList(word, ctx);
    }

    // get image, called from onCreateView method
    public void getImage(String word) {
        // Strips whitespace and non-word characters to build the asset name, e.g. "Mind, Anger"
        // becomes "mindanger" and loads img/mindanger.jpg.
        String pattern = "\\s+|\\W+|\\/";
        String fileName = word.replaceAll(pattern, "");
        fileName = fileName.toLowerCase();
        try {

            is = ctx.getAssets().open("img/" + fileName + ".jpg");
            Drawable d = Drawable.createFromStream(is, null);
            imgView.setImageDrawable(d);
            is.close();
        } catch (IOException ex) {
            // A missing image only prints a stack trace; the ImageView keeps whatever the layout
            // gave it.
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume re-reads IAPCheck.noAds, so a purchase made while this screen was covered
        // hides the banner on return.
        updateUi();
    }
}
