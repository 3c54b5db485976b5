/*
 * Supplies a grid of module tiles from a CompanyModulesModel array. getView inflates a tile or
 * reuses a recycled one, then fills in its name, its image and a notification badge, and dims
 * tiles whose model reports them disabled. Each newly inflated tile stores its child views in a
 * ViewHolder kept as the view tag, so a reused tile skips the view lookups. isEnabled reads the
 * same per-module flag, so the grid refuses clicks on disabled tiles. refreshData swaps in a whole
 * new array, and createDrawable is a standalone helper that flattens a tinted icon over coloured
 * circles into one bitmap.
 */
package com.renmetia.atun.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmetia.atun.R;
import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.model.CompanyModulesModel;

import static android.content.Context.MODE_PRIVATE;

public class CustomGridViewActivity extends BaseAdapter{

    private Context mContext;
    private CompanyModulesModel[] companyModulesModels;
    /**
     * Reassigned on every getView call from either a new holder or the view's tag, so it carries
     * no state between calls.
     */
    private ViewHolder holder = null;

    public CustomGridViewActivity(Context context, CompanyModulesModel[] companyModulesModels){
        mContext = context;
        this.companyModulesModels = companyModulesModels;
    }

    @Override
    public int getCount() {
        // One tile per array entry; an empty array gives an empty grid.
        return companyModulesModels.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A null view means the grid has no recycled tile to offer, so a new one is inflated and
        // its holder built; otherwise the holder is recovered from the tag set here.
        if(view == null){
            LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.home_menu_grid_item, null);

            holder = new ViewHolder();

            holder.menuNameTV = view.findViewById(R.id.android_gridview_text);
            holder.menuImageImgView = view.findViewById(R.id.android_gridview_image);
            holder.menuNotificationTV = view.findViewById(R.id.badgeMenuItem);
            view.setTag(holder);


            SharedPreferences sharedPreferences = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", MODE_PRIVATE);
            // The font swap runs only when a tile is inflated, because a reused tile keeps the
            // fonts it already has. When no language is stored, the default "en-US" applies, which
            // does not contain "my", so the fonts stay unchanged.
            if (sharedPreferences.getString("current_language", "en-US").contains("my")) {
                WovoApplication.fontChanger.replaceFonts((ViewGroup) view);
            }
        }
        else{
            holder = (ViewHolder)view.getTag();
        }

        holder.menuNameTV.setText(companyModulesModels[position].getModuleName());
        holder.menuImageImgView.setImageDrawable(companyModulesModels[position].getModuleImage());
        // A zero count hides the badge with INVISIBLE, which still reserves its space; any other
        // count is shown as decimal text, so 5 shows "5".
        if(companyModulesModels[position].getNotificationCount() == 0){
            holder.menuNotificationTV.setVisibility(View.INVISIBLE);
        }else{
            holder.menuNotificationTV.setVisibility(View.VISIBLE);
            holder.menuNotificationTV.setText(String.valueOf(companyModulesModels[position].getNotificationCount()));
        }

        isEnabled(position);
        // A disabled module's image becomes a flat grey shape through grayOut.
        if(!companyModulesModels[position].isEnabled()){
            grayOut(holder.menuImageImgView);

        } else {
            // A recycled view may still carry the gray filter of a disabled item.
            holder.menuImageImgView.clearColorFilter();
        }
        return view;
    }



    /**
     * Keeps the given array itself, then notifyDataSetChanged makes the grid call getCount and
     * getView again for the new entries.
     */
    public void refreshData(CompanyModulesModel[] companyModules) {
        this.companyModulesModels = companyModules;
        notifyDataSetChanged();
    }

    /**
     * The grid asks this for each position to decide whether the tile takes clicks, so the model's
     * flag alone decides whether a module can be selected.
     */
    @Override
    public boolean isEnabled(int position) {

        return companyModulesModels[position].isEnabled() ? true : false;
    }


    /**
     * Tints the image with wfcBGGrey in SRC_IN mode, which keeps the image's alpha but replaces
     * the colour of every visible pixel, so the icon shows as a grey silhouette. The view must be
     * an ImageView, or the cast throws ClassCastException.
     */
    public void grayOut(View view) {


        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);

        ImageView imageView = (ImageView) view;
        imageView.setColorFilter(
                mContext.getResources().getColor(R.color.wfcBGGrey),
                PorterDuff.Mode.SRC_IN);
    }


    /**
     * Stacks three layers from bottom to top: a circle with a vertical gradient, a circle filled
     * with the given colour, and the icon tinted wfcBGGrey. It draws the stack into a new
     * ARGB_8888 bitmap and returns the bitmap as a BitmapDrawable. Passing transparent sets the
     * stack's alpha to 128 out of 255, roughly half opacity.
     */
    static Drawable createDrawable(Context context, int color,
                        boolean transparent, Drawable icon) {
        // Initialize a colored circle.
        OvalShape circle = new OvalShape();
        ShapeDrawable colored = new ShapeDrawable(circle);
        colored.getPaint().setColor(color);

        // Initialize a gradient.
        ShapeDrawable gradient = new ShapeDrawable(circle);
        gradient.setShaderFactory(new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                // The gradient runs from white at the top, through two greys, to black at the
                // bottom, and is rebuilt whenever the shape's size changes.
                return new LinearGradient(0, 0, 0, height, new int[]{
                        0xFFFFFFFF, 0xFF888888, 0xFF444444, 0xFF000000
                }, null, Shader.TileMode.REPEAT);
            }
        });

        // The filter is set on the caller's own icon drawable, so the icon keeps the grey tint
        // after this method returns.
        icon.setColorFilter(
                context.getResources().getColor(R.color.wfcBGGrey),
                PorterDuff.Mode.SRC_IN);
        // Create an array of segmented layers.
        Drawable[] drawables = new Drawable[]{
                gradient,
                colored,
        icon
        };

        // Put them together in a LayerDrawable with the same size, grouped
        // on screen.
        LayerDrawable layerIcon = new LayerDrawable(drawables);
        layerIcon.setAlpha((transparent) ? 128 : 255);

        // Create a drawable from a bitmap for the LayerDrawable.
        Bitmap viewBitmap = Bitmap.createBitmap(
                icon.getIntrinsicWidth(),
                icon.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas viewCanvas = new Canvas(viewBitmap);
        // The layers are drawn at the stack's own intrinsic size onto a canvas backed by a bitmap
        // sized to the icon.
        layerIcon.setBounds(0, 0, layerIcon.getIntrinsicWidth(), layerIcon.getIntrinsicHeight());
        layerIcon.draw(viewCanvas);

        return new BitmapDrawable(context.getResources(), viewBitmap);
    }


    /**
     * Caches the three child views of one tile, so getView does not search the view tree again
     * when a tile is reused.
     */
    static class ViewHolder{
        TextView menuNameTV;
        ImageView menuImageImgView;
        TextView menuNotificationTV;
    }


}
