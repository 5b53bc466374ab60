/*
 * Lists lead packages in a RecyclerView and lets the user pick one, keeping the choice in a cart
 * database rather than in the adapter. Binding reads the cart to draw each card as checked or
 * unchecked. Tapping a card's select button rebuilds channelRows from the parallel packIds,
 * packNames and packPrices lists and calls showChannelDialog, which toggles the cart entry and
 * fills that card's list of price options. Picking an option sends the selected pack and that
 * option to UserDetail and finishes the activity, and each cart change is followed by
 * notifyDataSetChanged.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dravitec.rbuzz.retailerapp.R;
import com.dravitec.rbuzz.retailerapp.UserDetail;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class PackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set by the latest select click and read later by the option click and the cancel icon; these
     * three fields are shared by all rows.
     */
    public String selectedPackId;
    public String selectedPackName;
    public String selectedPoidId;
    /**
     * Overwritten on every bind, so it holds the id of whichever row was bound last.
     */
    public String currentPackId;
    public RadioButton selectedRadio = null;
    public RadioGroup radioGroup = null;
    public int selectedPosition = 0;
    public Activity activity;
    public ArrayList<LeadPackage> packs;
    public ArrayList<PackageInfo> packDetails;
    /**
     * Read at the same index i as packNames and packPrices, so the three lists must line up;
     * packIds.get(i) names the pack that option i belongs to.
     */
    public ArrayList<Integer> packIds;
    public ArrayList<String> packNames;
    public ArrayList<Integer> packPrices;
    public ArrayList<String> selectedDescriptions = new ArrayList<>();
    /**
     * Each map has a "desc" and a "price" key; the same list instance backs the option list's
     * SimpleAdapter and is read by position when an option is clicked.
     */
    public ArrayList<HashMap<String, String>> channelRows;
    public String selectedSummary = "";

    public static final String TAG = "";
    /**
     * Formats amounts with two decimals, so 299 becomes "299.00" and 0.5 becomes "0.50".
     */
    public NumberFormat numberFormat;
    public CartDatabaseHelper dbHelper;

    public PackAdapter(Activity activity, ArrayList<LeadPackage> leadPackages,
                       ArrayList<PackageInfo> packageInfos,
                       ArrayList<Integer> selectedPackIdArray,
                       ArrayList<String> selectedPackNameArray,
                       ArrayList<Integer> selectedPackPriceArray) {
        this.activity = activity;
        this.packs = new ArrayList<>();
        this.packs = leadPackages;
        this.packDetails = packageInfos;
        this.packIds = selectedPackIdArray;
        this.packNames = selectedPackNameArray;
        this.packPrices = selectedPackPriceArray;
        dbHelper = new CartDatabaseHelper(this.activity);
        numberFormat = new DecimalFormat("#0.00");
        // Emptying the cart here means every new adapter starts with no pack selected.
        dbHelper.clearCart();
        channelRows = new ArrayList<>();
    }


    @Override
    public int getItemCount() {
        // A null pack list shows as zero rows rather than failing.
        return packs == null ? 0 : packs.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final LeadPackage pack = packs.get(position);
        final PackViewHolder viewHolder = (PackViewHolder) holder;

        currentPackId = String.valueOf(pack.getPackageId());
        // Only the first list-price entry is used here and in the next line, so each pack needs at
        // least one.
        viewHolder.tenureView.setText("For " + pack.getListPrice().get(0).getPriceDescription());
        // nameView receives the formatted first price and priceView the package name.
        viewHolder.nameView.setText(String.valueOf(activity.getResources().getString(R.string.rupee)
                + " " + numberFormat.format(pack.getListPrice().get(0).getPackagePrice())));
        viewHolder.priceView.setText(String.valueOf(pack.getPackageName()));
        // A count of 120 is shown as "120+".
        viewHolder.channelCountView.setText(String.valueOf(pack.getChannelCount() + "+" ));
        viewHolder.cardLayout.setBackgroundResource(R.drawable.card_pack_bg);
        viewHolder.descView.setVisibility(View.GONE);
        viewHolder.channelContainer.setTag(pack);
        viewHolder.channelContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("CLICK", "CHANNELS");
            }
        });

        viewHolder.buyButton.setVisibility(View.GONE);
        // The checked state comes from the cart on every bind because holders are reused, so a
        // card always matches the database and not an earlier row.
        if (dbHelper.hasCartItem(String.valueOf(pack.getPackageId()))) {
            viewHolder.selectButton.setBackgroundResource(R.drawable.checked);
            viewHolder.channelLayout.setVisibility(View.VISIBLE);
            viewHolder.cancelIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectButton.setBackgroundResource(R.drawable.un_checked);
            viewHolder.channelLayout.setVisibility(View.GONE);
            viewHolder.cancelIcon.setVisibility(View.GONE);
        }
        viewHolder.priceView.setVisibility(View.VISIBLE);

        viewHolder.selectButton.setVisibility(View.VISIBLE);
        viewHolder.selectButton.setTag(pack);
        viewHolder.selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both lists are rebuilt from scratch for the pack just tapped.
                selectedDescriptions.clear();
                channelRows.clear();
                // The pack comes from the tag set during binding, not from a captured position.
                LeadPackage selectedPack = (LeadPackage) view.getTag();
                selectedPackId = String.valueOf(selectedPack.getPackageId());
                selectedPackName = String.valueOf(selectedPack.getPackageName());
                selectedPoidId = String.valueOf(selectedPack.getPoid());

                // Collects every option whose pack id, compared as strings and ignoring case,
                // matches the tapped pack; with packIds [7, 9, 7] and pack 7 selected, rows come
                // from indexes 0 and 2.
                for (int i = 0; i < packIds.size(); ++i) {
                    String tempPackId = String.valueOf(packIds.get(i));
                    int optionSize = packs.get(position).getListPrice().size();
                    String temp = "";
                    String description;
                    String rupeeString;
                    Integer packPrice;
                    HashMap<String, String> temp_row = new HashMap<String, String>();
                    if (selectedPackId.equalsIgnoreCase(tempPackId)) {
                        description = packNames.get(i);
                        packPrice = packPrices.get(i);
                        // With name "Monthly" and price 299 this gives "Monthly @ " followed by
                        // the rupee string and " 299.00".
                        temp = description + " @ " + String.valueOf(activity.getResources().getString(R.string.rupee)
                                + " " + numberFormat.format(packPrice));
                        selectedDescriptions.add(temp);
                        // Exactly one space separates the rupee string from the amount, which the
                        // option click later splits on.
                        rupeeString = String.valueOf(activity.getResources().getString(R.string.rupee) + " "
                                + numberFormat.format(packPrice));

                        temp_row.put("desc", description);
                        temp_row.put("price", rupeeString);

                        channelRows.add(temp_row);
                    }
                }

                // Exceptions are logged here, so a failure does not propagate out of the click
                // handler.
                try {
                    showChannelDialog(position, selectedPack, viewHolder.selectButton, viewHolder.channelLayout, viewHolder.titleView,
                            selectedDescriptions, viewHolder.channelList);
                } catch (Exception e) {
                    Log.getStackTraceString(e);
                    AppLogger.logError("Error in showing dialog: ", e);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return inflateHolder(parent, inflater);
    }

    /**
     * Each position gets its own view type, so RecyclerView only reuses a holder for the same
     * position; onCreateViewHolder ignores the type and always inflates pack_item.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    public final RecyclerView.ViewHolder inflateHolder(final ViewGroup parent, final LayoutInflater inflater) {
        final View view = inflater.inflate(R.layout.pack_item, parent, false);
        return new PackViewHolder(view);
    }


    /**
     * Toggles the tapped pack in the cart. If it is absent it is saved, its card is checked and
     * its option list filled, and every other listed pack is removed, leaving at most one listed
     * pack in the cart; if it is present, every listed pack is removed, including this one.
     */
    public final void showChannelDialog(final int position, final LeadPackage selectedPack, final AppCompatButton selectButton,
                                   final RelativeLayout channelLayout, final AppCompatTextView titleView,
                                   final ArrayList<String> selectedDescriptions, final ListView channelList) {


        try {
            CartItem cartItem;
            cartItem = new CartItem();
            cartItem.setPackageId(String.valueOf(selectedPack.getPackageId()));
            cartItem.setPoid(String.valueOf(selectedPack.getPoid()));
            Log.e(TAG, "PIDCHK: " + selectedPack.getPoid());
            cartItem.setPackageName(selectedPack.getPackageName());
            // The cart price comes from getPackPrice, not from the list-price entries shown on the
            // card.
            cartItem.setPrice(selectedPack.getPackPrice());
            if (!dbHelper.hasCartItem(String.valueOf(selectedPack.getPackageId()))) {
                dbHelper.saveCartItem(cartItem);
                selectButton.setBackgroundResource(R.drawable.checked);

                channelLayout.setVisibility(View.VISIBLE);
                titleView.setText(selectedPackName);

                // Maps "desc" to text1 and "price" to text2 for each row; it shares the
                // channelRows instance, so a later clear changes its data.
                SimpleAdapter adapter = new SimpleAdapter(activity, channelRows,
                        R.layout.simple_dropdown_item_line_lead,

                        new String[]{"desc", "price"},

                        new int[]{R.id.text1, R.id.text2});

                channelList.setAdapter(adapter);

                for (int i = 0; i < packs.size(); ++i) {
                    // Package ids are compared with equals on whatever getPackageId returns.
                    if (!selectedPack.getPackageId().equals(packs.get(i).getPackageId())) {
                        dbHelper.deleteCartItem(String.valueOf(packs.get(i).getPackageId()));
                    }
                }

            } else {
                selectButton.setBackgroundResource(R.drawable.un_checked);
                for (int i = 0; i < packs.size(); ++i) {
                    dbHelper.deleteCartItem(String.valueOf(packs.get(i).getPackageId()));
                }
            }

            // Rebinds every row so that each card's checked state redraws from the cart.
            notifyDataSetChanged();
        } catch (Exception e) {
            Log.getStackTraceString(e);
            AppLogger.logError("Error in showing dialog: ", e);
        }
    }


    public class PackViewHolder extends RecyclerView.ViewHolder {
        public AppCompatButton selectButton, buyButton;
        public RelativeLayout cardLayout, channelLayout;
        public AppCompatTextView nameView, priceView, tenureView, descView, channelCountView, titleView;
        public CoordinatorLayout channelContainer;
        public ListView channelList;
        public ImageView cancelIcon;

        public PackViewHolder(View view) {
            super(view);
            selectButton = view.findViewById(R.id.selectBasePack);
            descView = view.findViewById(R.id.pkg_pack_desc);
            priceView = view.findViewById(R.id.priceTVID);
            nameView = view.findViewById(R.id.pkg_pack_name);
            tenureView = view.findViewById(R.id.pkg_tenure_name);
            channelCountView = view.findViewById(R.id.pkg_pack_channel_count);
            cardLayout = view.findViewById(R.id.card_view);
            channelContainer = view.findViewById(R.id.channel_dt);
            buyButton = view.findViewById(R.id.buyNowBtnID);
            titleView = view.findViewById(R.id.title_pack);
            channelList = view.findViewById(R.id.list);
            channelLayout = view.findViewById(R.id.rlayout);
            cancelIcon = view.findViewById(R.id.cancel_action);
            channelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                    String item = String.valueOf(parent.getItemAtPosition(position));
                    HashMap<String, String> map = new HashMap<String, String>();
                    // Reads channelRows by the clicked position, which works because the list's
                    // adapter was built from that same list.
                    map = channelRows.get(position);

                    String channelDescription = map.get("desc");
                    String rawPrice = map.get("price");
                    // splitter[1] is the amount, such as "299.00", only while the rupee string
                    // itself contains no space.
                    String splitter[] = rawPrice.split(" ");
                    String channelPrice = splitter[1];

                    String channelInfo = channelDescription + " " + channelPrice;
                    Intent intent = new Intent(activity, UserDetail.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("packid", selectedPackId);
                    bundle.putString("packname", selectedPackName);
                    bundle.putString("poidid", selectedPoidId);
                    bundle.putString("tenudesc", channelDescription);
                    bundle.putString("tenuprice", channelPrice);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                    // Finishing this activity means Back from UserDetail does not return to this
                    // list.
                    activity.finish();
                }
            });
            // Hides the option list, then removes from the cart every pack whose getPackageId() is
            // not equal to selectedPackId under String.equals, and refreshes all rows.
            cancelIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    channelLayout.setVisibility(View.GONE);
                    cancelIcon.setVisibility(View.GONE);
                    for (int i = 0; i < packs.size(); ++i) {
                        if (!selectedPackId.equals(packs.get(i).getPackageId())) {
                            dbHelper.deleteCartItem(String.valueOf(packs.get(i).getPackageId()));
                        }
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }

}
