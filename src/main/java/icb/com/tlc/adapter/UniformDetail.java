/*
 * Shows one uniform with a size picker, a quantity counter, colour swatches and a large preview
 * image. onCreate sets up the custom action bar and the spinner, plus click listeners that swap
 * the preview image, toggle swatch borders and show add-to-cart toasts. The counter state lives in
 * minteger and reaches the screen only through display(). Each colour has two overlapping layouts,
 * one with a border and one without, and only the borderless one receives clicks, so choosing a
 * colour hides its borderless layout and shows its bordered one. Nothing chosen here leaves the
 * screen; adding to the cart only shows a toast.
 */
package icb.com.tlc.adapter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import icb.com.tlc.R;

public class UniformDetail extends AppCompatActivity {

    TextView txtActionTitle;
    String[] sizes;
    /**
     * Quantity counter. It is not read from the quantity TextView, so the first tap on plus always
     * displays 1 and the first tap on minus displays -1.
     */
    int minteger = 0;

    ImageView demofullImg;
    ImageView demoTshirtImg;
    ImageView demoShortsImg;
    ImageView fullBigImage;

    /**
     * For each colour, the bordered layout marks the selection and the borderless one is the
     * clickable swatch. After any swatch click, exactly one bordered layout is visible.
     */
    RelativeLayout withBorderGreen;
    RelativeLayout withoutBorderGreen;
    RelativeLayout withBorderPurple;
    RelativeLayout withoutBorderPurple;
    RelativeLayout withBorderYellow;
    RelativeLayout withoutBorderYellow;
    RelativeLayout withBorderRed;
    RelativeLayout withoutBorderRed;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uniform_detail_screen);
        //actionbar
        ActionBar actionBar = getSupportActionBar();
        // The built-in title is hidden and the custom actionbar1 layout is shown instead; its
        // txtActionTitle then receives the screen title.
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3d0002")));
        actionBar.setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar1);
        txtActionTitle = (TextView) findViewById(R.id.txtActionTitle);
        txtActionTitle.setText("Football Uniform");

        // Index 0 is a placeholder prompt, not a size, and the add-to-cart handler treats position
        // 0 as nothing selected. Entries are shown exactly as written, e.g. "S,Small".
        sizes = new String[]{"Select Sizes","S,Small", "M,Medium", "L,Large"};

        final Spinner selectSize = (Spinner) findViewById(R.id.activity_uniform_detail_selectSize_SPINNER);
        ArrayAdapter sizeDropDownAdapter = new ArrayAdapter(this,android.R.layout.simple_spinner_item,sizes);
        sizeDropDownAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        selectSize.setAdapter(sizeDropDownAdapter);

        //quantity increment or decrement

        ImageView minus = (ImageView)findViewById(R.id.activity_uniform_detail_minusImg_IMAGEVIEW);
        ImageView plus = (ImageView)findViewById(R.id.activity_uniform_detail_plusImg_IMAGEVIEW);

        TextView shirtPrice = (TextView)findViewById(R.id.activity_uniform_detail_shirtPrice_TEXTVIEW);
        final TextView quantity_change = (TextView)findViewById(R.id.activity_uniform_detail_quantityChange_TEXTVIEW);

        String[] quantity = {quantity_change.getText().toString()};
        String ruppeSymbol = getResources().getString(R.string.Rs);
        // Prepends the Rs string resource to whatever price text the layout supplies. Because it
        // reads the current text, running it a second time would add the symbol again.
        shirtPrice.setText(ruppeSymbol+""+shirtPrice.getText());

        // Both buttons route through increaseInteger and decreaseInteger, which change minteger
        // and then redraw the quantity via display().
        plus.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        increaseInteger(v);
                    }
                }
        );

        minus.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        decreaseInteger(v);
                    }
                }
        );

        final TextView uniformTitle = (TextView)findViewById(R.id.activity_uniform_detail_uniformTitle_TEXTVIEW);
        fullBigImage = (ImageView)findViewById(R.id.activity_uniform_detail_demofullBigImage_IMAGEVIEW);

        demofullImg = (ImageView)findViewById(R.id.activity_uniform_detail_demofullUniform_IMAGEVIEW);
        demoTshirtImg = (ImageView)findViewById(R.id.activity_uniform_detail_demoTshirt_IMAGEVIEW);
        demoShortsImg = (ImageView)findViewById(R.id.activity_uniform_detail_demoShorts_IMAGEVIEW);

        // These three thumbnails always load the purple full, shirt and shorts drawables,
        // whichever colour swatch was chosen last.
        demofullImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fullBigImage.setImageResource(R.drawable.uniform_purple);
            }
        });

        demoTshirtImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fullBigImage.setImageResource(R.drawable.uniform_purple_tshirt);
            }
        });
        demoShortsImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fullBigImage.setImageResource(R.drawable.uniform_purple_shorts);
            }
        });

        //add to cart button action
        RelativeLayout addToCart = (RelativeLayout)findViewById(R.id.activity_uniform_detail_addToCart_button_RELATIVELAYOUT);
        addToCart.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Position 0 is the "Select Sizes" placeholder, so the toast asks for a
                        // size. Any real size shows a confirmation built from the title text, and
                        // nothing else is recorded.
                        if (selectSize.getSelectedItemPosition()==0){
                            Toast.makeText(getApplicationContext(), "Please Select the Size of the Uniform", Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(getApplicationContext(), uniformTitle.getText() + " has been added to the cart", Toast.LENGTH_LONG).show();
                        }
                    }
                }
        );

        withBorderGreen = (RelativeLayout)findViewById(R.id.activity_uniform_detail_WITHBorder_greenCircle_RELATIVELAYOUT);
        withoutBorderGreen = (RelativeLayout)findViewById(R.id.activity_uniform_detail_withOUTBorder_greenCircle_RELATIVELAYOUT);

        withBorderPurple = (RelativeLayout)findViewById(R.id.activity_uniform_detail_WITHBorder_purpleCircle_RELATIVELAYOUT);
        withoutBorderPurple = (RelativeLayout)findViewById(R.id.activity_uniform_detail_withOUTBorder_purpleCircle_RELATIVELAYOUT);

        withBorderYellow = (RelativeLayout)findViewById(R.id.activity_uniform_detail_WITHBorder_yellowCircle_RELATIVELAYOUT);
        withoutBorderYellow = (RelativeLayout)findViewById(R.id.activity_uniform_detail_withOUTBorder_yellowCircle_RELATIVELAYOUT);

        withBorderRed = (RelativeLayout)findViewById(R.id.activity_uniform_detail_WITHBorder_redCircle_RELATIVELAYOUT);
        withoutBorderRed = (RelativeLayout)findViewById(R.id.activity_uniform_detail_withOUTBorder_redCircle_RELATIVELAYOUT);

        // Green swatch: hide its borderless layout and show its bordered one, reset purple, red
        // and yellow to borderless, then show the green image. The other three handlers repeat
        // this for their own colour, so a new colour needs a pair of fields plus a line in every
        // handler.
        withoutBorderGreen.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        withoutBorderGreen.setVisibility(View.GONE);
                        withBorderGreen.setVisibility(View.VISIBLE);

                        withBorderPurple.setVisibility(View.GONE);
                        withoutBorderPurple.setVisibility(View.VISIBLE);

                        withBorderRed.setVisibility(View.GONE);
                        withoutBorderRed.setVisibility(View.VISIBLE);

                        withBorderYellow.setVisibility(View.GONE);
                        withoutBorderYellow.setVisibility(View.VISIBLE);

                        fullBigImage.setImageResource(R.drawable.uniform_green);
                    }
                }
        );

        withoutBorderPurple.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        withoutBorderGreen.setVisibility(View.VISIBLE);
                        withBorderGreen.setVisibility(View.GONE);

                        withBorderPurple.setVisibility(View.VISIBLE);
                        withoutBorderPurple.setVisibility(View.GONE);

                        withBorderRed.setVisibility(View.GONE);
                        withoutBorderRed.setVisibility(View.VISIBLE);

                        withBorderYellow.setVisibility(View.GONE);
                        withoutBorderYellow.setVisibility(View.VISIBLE);

                        fullBigImage.setImageResource(R.drawable.uniform_purple);
                    }
                }
        );

        withoutBorderYellow.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        withoutBorderGreen.setVisibility(View.VISIBLE);
                        withBorderGreen.setVisibility(View.GONE);

                        withBorderPurple.setVisibility(View.GONE);
                        withoutBorderPurple.setVisibility(View.VISIBLE);

                        withBorderRed.setVisibility(View.GONE);
                        withoutBorderRed.setVisibility(View.VISIBLE);

                        withBorderYellow.setVisibility(View.VISIBLE);
                        withoutBorderYellow.setVisibility(View.GONE);

                        fullBigImage.setImageResource(R.drawable.uniform_yellow);
                    }
                }
        );

        withoutBorderRed.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        withoutBorderGreen.setVisibility(View.VISIBLE);
                        withBorderGreen.setVisibility(View.GONE);

                        withBorderPurple.setVisibility(View.GONE);
                        withoutBorderPurple.setVisibility(View.VISIBLE);

                        withBorderRed.setVisibility(View.VISIBLE);
                        withoutBorderRed.setVisibility(View.GONE);

                        withBorderYellow.setVisibility(View.GONE);
                        withoutBorderYellow.setVisibility(View.VISIBLE);

                        fullBigImage.setImageResource(R.drawable.uniform_red);
                     }
                }
        );
    }

    //increment quantity
    public void increaseInteger(View v) {
        // No upper bound is applied; each tap adds one and redraws.
        minteger = minteger + 1;
        display(minteger);
    }

    //decrement quantity
    public void decreaseInteger(View v) {
        // No lower bound is applied, so from 0 one tap gives -1, and a further tap gives -2.
        minteger = minteger - 1;
        display(minteger);
    }
    private void display(int number) {
        // This is the same TextView held as quantity_change in onCreate, looked up again on each
        // call. Concatenating with "" turns the int into its decimal text, e.g. 3 becomes "3".
        TextView displayInteger = (TextView) findViewById(R.id.activity_uniform_detail_quantityChange_TEXTVIEW);
        displayInteger.setText("" + number);
    }
}
