/*
 * Compact view for a house ad that shows an app title, a call-to-action button and an app icon
 * from its inflated layout. It holds no data of its own: PopulateHouseAd fetches the HouseAdItem
 * from the HouseAdCustomViewInterface, and taps on any of the three views go back through the same
 * interface. Until an interface is set, populating does nothing and taps are ignored.
 */
package com.bridenor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrorix.music.R;
import com.bridenor.HouseAds.HouseAdItem;

public class HoseAdCustomView extends RelativeLayout {

    Context context;

    TextView appTitle;
    Button callToActionBtn;
    TextView callToActionTxt;

    ImageView appIcon;

    /**
     * Supplied by the host: it provides the item to display and receives every click on the title,
     * button or icon.
     */
    public interface HouseAdCustomViewInterface{
        void HouseAdCustomViewClicked();
        HouseAdItem ReturnHouseAdItem();
    }

    HouseAdCustomViewInterface houseAdCustomViewInterface = null;

    public void setHouseAdCustomViewInterface(HouseAdCustomViewInterface houseAdCustomViewInterface){
        this.houseAdCustomViewInterface = houseAdCustomViewInterface;
    }

    public HoseAdCustomView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public HoseAdCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public HoseAdCustomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init(){

        View view = View.inflate(context, R.layout.house_ad_custom_view, this);


        appTitle = (TextView) view.findViewById(R.id.appinstall_headline);
        // Selecting the title lets marquee scrolling run if the layout enables it.
        appTitle.setSelected(true);

        callToActionBtn = (Button)view.findViewById(R.id.appinstall_call_to_action);
        appIcon = (ImageView) view.findViewById(R.id.appinstall_app_icon);


        // The icon, button and title all send the same click callback, so the host cannot tell
        // which of them was tapped.
        appIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(houseAdCustomViewInterface != null) {
                    houseAdCustomViewInterface.HouseAdCustomViewClicked();
                }
            }
        });

        callToActionBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(houseAdCustomViewInterface != null) {
                    houseAdCustomViewInterface.HouseAdCustomViewClicked();
                }
            }
        });

        appTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(houseAdCustomViewInterface != null) {
                    houseAdCustomViewInterface.HouseAdCustomViewClicked();
                }
            }
        });
    }

    public void PopulateHouseAd(){

        // ReturnHouseAdItem is called once for the check and once per field, so it must return the
        // same non-null item on each call or the fields may come from different items.
        if(houseAdCustomViewInterface != null && houseAdCustomViewInterface.ReturnHouseAdItem() != null) {

            appTitle.setText(houseAdCustomViewInterface.ReturnHouseAdItem().getAppTitle());
            callToActionBtn.setText(houseAdCustomViewInterface.ReturnHouseAdItem().getCallToAction());
            // The item supplies a drawable resource ID rather than an image, so only icons
            // packaged with the app can be shown.
            appIcon.setImageResource(houseAdCustomViewInterface.ReturnHouseAdItem().getAppIconRID());
        }

    }

}
