/*
 * Fetches the featured-item list over HTTP and publishes it to observers as a DataWrapper.
 * getFeaturedItems queues an authenticated GET. On success, each element of the JSON array is
 * mapped into a FeaturedItemModel according to its type, with an embedded Base64 logo standing in
 * for missing images. An empty array, or any exception during parsing, yields two localized
 * placeholder cards marked noData. A network failure yields a wrapper holding only an ErrorObject.
 * Every response is written to the single LiveData returned by getText.
 */
package com.renmetia.atun.viewmodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renmetia.atun.R;
import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.model.FeaturedItemModel;
import com.renmetia.atun.network.WFCVolleyRequest;
import com.renmetia.atun.util.Config;
import com.renmetia.atun.util.ResourceUtility;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * As a ViewModel this outlives configuration changes, so mFeaturedItems keeps the last delivered
 * wrapper and LiveData hands it to observers that subscribe again.
 */
public class FeaturedItemViewModel extends ViewModel {

    /**
     * Each wrapper written here has either data or error set, never both. The success and
     * parse-failure paths fill data, and the network-error path fills error.
     */
    private MutableLiveData<DataWrapper<List<FeaturedItemModel>>> mFeaturedItems;
    Context context;

    public FeaturedItemViewModel() {
        mFeaturedItems = new MutableLiveData<>();

    }

    /**
     * Returns as soon as the request is queued, and the result arrives later through getText. Each
     * call adds a new request, and each response replaces the previous value.
     */
    public void getFeaturedItems(final FragmentActivity context) {
        RequestQueue requestQueue = WFCVolleyRequest.getInstance(this.context).getRequestQueue();
        StringRequest stringRequest = new StringRequest(StringRequest.Method.GET,
                "https://api.newsfeed.example/api/NewsFeed/GetFeaturedItems",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Declared outside the try so the catch block can append fallback cards to
                        // whatever was already parsed. For example, if the third of five items
                        // lacks a required key, the first two stay in the list and the two
                        // placeholders follow them.
                        List<FeaturedItemModel> result = new ArrayList<>();
                        try {
                            // Throws JSONException if the body is not a JSON array, which sends
                            // control to the placeholder path in the catch block.
                            JSONArray featuredItemsArray = new JSONArray(response);


                            // Base64 logo used when an item has no image of its own
                            Bitmap bitmap = BitmapFactory.decodeResource(WovoApplication.getInstance().getContext().getResources(),
                                    R.drawable.wovo_logo);
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            // Built once per response, before the loop, so every item without an
                            // image shares the same string. It is computed even when the array is
                            // empty. Quality 100 is the maximum JPEG quality, and Base64.DEFAULT
                            // inserts line breaks into the encoded text.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                            byte[] byteArrayImage = baos.toByteArray();

                            String encodedImage = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);

                            for (int i = 0; i < featuredItemsArray.length(); i++) {
                                FeaturedItemModel fiModel = new FeaturedItemModel();
                                JSONObject postObj = featuredItemsArray.getJSONObject(i);
                                // The type is stored before the switch, so an item whose type
                                // matches no case is still added to the list with only its type
                                // set.
                                fiModel.setType(postObj.getString("type"));
                                JSONObject child = null;
                                // Each type reads from its own nested object. getString and getInt
                                // throw on a missing key, which abandons the loop and takes the
                                // catch path.
                                switch (postObj.getString("type")) {
                                    case "BroadCast":
                                       child = postObj.getJSONObject("broadCastModel");
                                        // Broadcasts supply only postContent, and it fills both
                                        // title and message.
                                        fiModel.setTitle(child.getString("postContent"));
                                        fiModel.setMessage(child.getString("postContent"));
                                        // The numeric id is stored as text, so 42 becomes "42".
                                        fiModel.setCompanyPostId(String.valueOf(child.getInt("companyPostId")));
                                        // has() checks only that the key is present. When it is,
                                        // its value is used as the image URL; otherwise the item
                                        // gets the Base64 logo.
                                        if (child.has("teaserImageUrl")) {
                                            fiModel.setImage(child.getString("teaserImageUrl"));
                                        } else {
                                            fiModel.setImage(encodedImage);
                                        }

                                        break;
                                    case "Survey":
                                         child = postObj.getJSONObject("surveyModel");
                                        fiModel.setTitle(child.getString("postTitle"));
                                        fiModel.setMessage(child.getString("postContent"));
                                        if (child.has("thumbnailUrl")) {
                                            fiModel.setImage(child.getString("thumbnailUrl"));
                                        } else {
                                            fiModel.setImage(encodedImage);
                                        }
                                        fiModel.setCompanyPostId(String.valueOf(child.getInt("companyPostId")));
                                        break;
                                    case "NewsLetter":
                                        child = postObj.getJSONObject("newsLetterModel");
                                        fiModel.setTitle(child.getString("postTitle"));
                                        fiModel.setMessage(child.getString("postContent"));
                                        if (child.has("thumbnailUrl")) {
                                            fiModel.setImage(child.getString("thumbnailUrl"));
                                        } else {
                                            fiModel.setImage(encodedImage);
                                        }
                                        fiModel.setCompanyPostId(String.valueOf(child.getInt("companyPostId")));
                                        break;
                                    // Case and PaySlip items set no companyPostId, and they read
                                    // title and message keys rather than postTitle and
                                    // postContent.
                                    case "Case":
                                        child = postObj.getJSONObject("caseModel");
                                        fiModel.setTitle(child.getString("title"));
                                        fiModel.setMessage(child.getString("message"));
                                        if (child.has("thumbnailUrl")) {
                                            fiModel.setImage(child.getString("thumbnailUrl"));
                                        } else {
                                            fiModel.setImage(encodedImage);
                                        }
                                        break;
                                    case "PaySlip":
                                        child = postObj.getJSONObject("payslipModel");
                                        fiModel.setTitle(child.getString("title"));
                                        fiModel.setMessage(child.getString("message"));
                                        if (child.has("thumbnailUrl")) {
                                            fiModel.setImage(child.getString("thumbnailUrl"));
                                        } else {
                                            fiModel.setImage(encodedImage);
                                        }
                                        break;
                                    // Company events store their own id and an event date string
                                    // instead of a companyPostId.
                                    case "CompanyEvent":
                                    {
                                        child = postObj.getJSONObject("companyEventModel");
                                        fiModel.setTitle(child.getString("title"));
                                        fiModel.setMessage(child.getString("content"));
                                        if (child.has("thumbnailUrl")) {
                                            fiModel.setImage(child.getString("thumbnailUrl"));
                                        } else {
                                            fiModel.setImage(encodedImage);
                                        }
                                        fiModel.setId(String.valueOf(child.getInt("id")));
                                        fiModel.seteventDateTime(child.getString("eventDateTime"));
                                    }
                                        break;
                                }
                                result.add(fiModel);
                            }
                            // Only a successfully parsed empty array reaches this branch, and it
                            // is filled with two placeholder cards.
                            if(featuredItemsArray.length()==0){
                                FeaturedItemModel welcomeCard=new FeaturedItemModel();
                                // The language comes from the keepLogged preferences and defaults
                                // to en-US. The comparison ignores case, and any language other
                                // than vi or id gets the English text.
                                String currentLanguage= WovoApplication.getInstance().getSharedPreferences("keepLogged", Context.MODE_PRIVATE).getString("current_language", "en-US");
                                if (currentLanguage.equalsIgnoreCase("en-US")) {
                                    welcomeCard.setTitle("Welcome to atun, the support system for factory workers. Here you'll find important information (newsletters), e-learnings (learn) and more to help you get through this crisis.");
                                } else if (currentLanguage.equalsIgnoreCase("vi")) {
                                    welcomeCard.setTitle("Chào mừng đến với atun, ứng dụng cho công nhân nhà máy. Tại đây bạn sẽ tìm thấy các bản tin quan trọng, học trực tuyến, vv... để giúp bạn vượt qua đại dịch này.");
                                } else if (currentLanguage.equalsIgnoreCase("id")) {
                                    welcomeCard.setTitle("Selamat datang di atun, untuk membantu pekerja pabrik. Anda akan menemukan informasi penting, elearning dan lainnya untuk membantu Anda di saat krisis ini.");
                                } else{
                                    welcomeCard.setTitle("Welcome to atun, the support system for factory workers. Here you'll find important information (newsletters), e-learnings (learn) and more to help you get through this crisis.");

                                }
                                welcomeCard.setMessage(ResourceUtility.getString("welcomeToAtunTxt", "Welcome to Atun"));
                                welcomeCard.setImage("https://assets.newsfeed.example/attachments/logo-gradient.png");
                                // In this class only placeholder cards call setNoData or get type
                                // blank. Parsed items take their type from the server.
                                welcomeCard.setNoData(true);
                                welcomeCard.setType("blank");
                                result.add(welcomeCard);

                                // The second card reuses currentLanguage and the same message key;
                                // only its title and image differ from the first card.
                                FeaturedItemModel learnCard = new FeaturedItemModel();
                                if (currentLanguage.equalsIgnoreCase("en-US")) {
                                    learnCard.setTitle("Click on the Learn button below to access e-learning courses on health, finance and the coronavirus. The first time you open Learn it may take up to 30 seconds to load. Please be patient.");
                                } else if (currentLanguage.equalsIgnoreCase("vi")) {
                                    learnCard.setTitle("Nhấp vào \"Tìm hiểu\" để truy cập các khóa học trực tuyến về sức khỏe, tài chính và Covid-19. Lần đầu tiên truy cập có thể mất 30 giây để tải. Xin hãy kiên nhẫn.");
                                } else if (currentLanguage.equalsIgnoreCase("id")) {
                                    learnCard.setTitle("Klik pada tombol Belajar dibawah untuk mengakses materi elearning kesehatan, keuangan dan virus corona. Proses membuka sekitar 30 detik, harap bersabar.");
                                } else{
                                    learnCard.setTitle("Click on the Learn button below to access e-learning courses on health, finance and the coronavirus. The first time you open Learn it may take up to 30 seconds to load. Please be patient.");
                                }
                                learnCard.setMessage(ResourceUtility.getString("welcomeToAtunTxt", "Welcome to Atun"));
                                learnCard.setImage("https://assets.newsfeed.example/attachments/featured-image.jpg");
                                learnCard.setNoData(true);
                                learnCard.setType("blank");
                                result.add(learnCard);
                            }
                            // On the success path error stays null, so observers read data.
                            DataWrapper<List<FeaturedItemModel>> dataWrapper=new DataWrapper<>();
                            dataWrapper.data=result;
                            // Uses setValue rather than postValue, so this listener must run on
                            // the main thread.
                            mFeaturedItems.setValue(dataWrapper);
                        } catch (Exception ex) {

                            // Any exception ends here, whether it comes from JSON parsing or from
                            // encoding the logo. This path still publishes data, so a malformed
                            // body never reaches observers as an error.
                            ex.printStackTrace();
                            // The same two cards as in the empty-array branch, appended after any
                            // items already parsed into result.
                            FeaturedItemModel welcomeCard=new FeaturedItemModel();
                            String currentLanguage= WovoApplication.getInstance().getSharedPreferences("keepLogged", Context.MODE_PRIVATE).getString("current_language", "en-US");

                            if (currentLanguage.equalsIgnoreCase("en-US")) {
                                welcomeCard.setTitle("Welcome to atun, the support system for factory workers. Here you'll find important information (newsletters), e-learnings (learn) and more to help you get through this crisis.");
                            } else if (currentLanguage.equalsIgnoreCase("vi")) {
                                welcomeCard.setTitle("Chào mừng đến với atun, ứng dụng cho công nhân nhà máy. Tại đây bạn sẽ tìm thấy các bản tin quan trọng, học trực tuyến, vv... để giúp bạn vượt qua đại dịch này.");
                            } else if (currentLanguage.equalsIgnoreCase("id")) {
                                welcomeCard.setTitle("Selamat datang di atun, untuk membantu pekerja pabrik. Anda akan menemukan informasi penting, elearning dan lainnya untuk membantu Anda di saat krisis ini.");
                            } else{
                                welcomeCard.setTitle("Welcome to atun, the support system for factory workers. Here you'll find important information (newsletters), e-learnings (learn) and more to help you get through this crisis.");
                            }
                            welcomeCard.setMessage(ResourceUtility.getString("welcomeToAtunTxt","Welcome to Atun"));
                            welcomeCard.setImage("https://assets.newsfeed.example/attachments/logo-gradient.png");
                            welcomeCard.setNoData(true);
                            welcomeCard.setType("blank");
                            result.add(welcomeCard);

                            FeaturedItemModel learnCard = new FeaturedItemModel();

                            if (currentLanguage.equalsIgnoreCase("en-US")) {
                                learnCard.setTitle("Click on the Learn button below to access e-learning courses on health, finance and the coronavirus. The first time you open Learn it may take up to 30 seconds to load. Please be patient.");
                            } else if (currentLanguage.equalsIgnoreCase("vi")) {
                                learnCard.setTitle("Nhấp vào \"Tìm hiểu\" để truy cập các khóa học trực tuyến về sức khỏe, tài chính và Covid-19. Lần đầu tiên truy cập có thể mất 30 giây để tải. Xin hãy kiên nhẫn.");
                            } else if (currentLanguage.equalsIgnoreCase("id")) {
                                learnCard.setTitle("Klik pada tombol Belajar dibawah untuk mengakses materi elearning kesehatan, keuangan dan virus corona. Proses membuka sekitar 30 detik, harap bersabar.");
                            } else{
                                learnCard.setTitle("Click on the Learn button below to access e-learning courses on health, finance and the coronavirus. The first time you open Learn it may take up to 30 seconds to load. Please be patient.");
                            }
                            learnCard.setMessage(ResourceUtility.getString("welcomeToAtunTxt","Welcome to Atun"));
                            learnCard.setImage("https://assets.newsfeed.example/attachments/featured-image.jpg");
                            learnCard.setNoData(true);
                            learnCard.setType("blank");
                            result.add(learnCard);
                            DataWrapper<List<FeaturedItemModel>> dataWrapper=new DataWrapper<>();
                            dataWrapper.data=result;
                            mFeaturedItems.setValue(dataWrapper);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("----error", error.toString());
                DataWrapper<List<FeaturedItemModel>> dataWrapper=new DataWrapper<>();
                ErrorObject errorObject=new ErrorObject();
                // setError classifies the failure immediately, so the ErrorObject already holds
                // its message and code when observers receive it.
                errorObject.setError(error);
                dataWrapper.error=errorObject;
                // data stays null on this path.
                mFeaturedItems.setValue(dataWrapper);
            }
        })
        {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley builds the headers when it sends the request, so Config.TOKEN is read at
                // send time, not when the request is created.
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + Config.TOKEN);
                params.put("accept", "text/plain;v=1.0");
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };
        // The first attempt times out after 30000 ms and one retry is allowed. With multiplier 1.0
        // the retry's timeout grows by 30000 × 1.0, to 60000 ms.
        stringRequest.setRetryPolicy(
                new DefaultRetryPolicy(30000, 1, 1.0f));
        requestQueue.add(stringRequest);
    }

    /**
     * Returns the same LiveData that getFeaturedItems writes to, typed read-only so callers cannot
     * set values on it.
     */
    public LiveData<DataWrapper<List<FeaturedItemModel>>> getText() {
        return mFeaturedItems;
    }
}
