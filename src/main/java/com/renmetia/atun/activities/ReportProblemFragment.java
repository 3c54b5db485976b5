/*
 * Builds a problem-report form inside HelpReportActivity: a spinner of the company's modules, a
 * description field and an optional image attachment chosen through the system picker. The module
 * names come from the host activity's CompanyModel, whose module string is parsed as a JSON array.
 * A picked image is decoded, recompressed as JPEG and Base64-encoded, and the result waits in
 * fields together with its file name and MIME type. The report button passes the description,
 * attachment, MIME type and chosen module to ReportProblemPresenter. The presenter answers through
 * the IReportProblemView callbacks, which show or dismiss the progress dialog and show error or
 * success dialogs. The presenter is made in onCreate and the views in onCreateView, so both exist
 * before any click or callback can reach them.
 */
package com.renmetia.atun.activities;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renmetia.atun.R;
import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.customviews.CustomProgress;
import com.renmetia.atun.model.CompanyModel;
import com.renmetia.atun.presenter.ReportProblemPresenter;
import com.renmetia.atun.util.DialogUtility;
import com.renmetia.atun.util.ResourceUtility;
import com.renmetia.atun.view.IReportProblemView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Activities that create an instance of this fragment must implement
 * the {@link ReportProblemFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class ReportProblemFragment extends Fragment implements View.OnClickListener, IReportProblemView {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Set in onAttach and cleared in onDetach, so onButtonPressed forwards only while the fragment
     * is attached.
     */
    private OnFragmentInteractionListener mListener;

    private Spinner problemSpinner;
    private TextView problemTextView;
    private EditText descriptionEditText;
    private TextView descriptionTextView;
    private ImageView paperClipAttachment;
    private Button reportBtn;

    private CustomProgress progressBar;
    private TextView fileNameTextView;
    /**
     * Request code given to startActivityForResult; onActivityResult acts only on results that
     * carry it.
     */
    private final int PICKFILE_RESULT_CODE = 9009;
    /**
     * State of the current attachment. All three stay null until a pick succeeds, and each later
     * successful pick overwrites them.
     */
    private String fileName = null;
    private String fileMimeType;
    private String attachmentBase64;

    private ReportProblemPresenter reportProblemPresenter;

    public ReportProblemFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ReportProblemFragment.
     */
    public static ReportProblemFragment newInstance(String param1, String param2) {
        // The values go into the arguments bundle rather than fields, so onCreate can read them
        // back after the framework recreates the fragment.
        ReportProblemFragment fragment = new ReportProblemFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // Made here, before any view exists, because onClick and every error callback call into
        // it.
        reportProblemPresenter = new ReportProblemPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View fragView = inflater.inflate(R.layout.fragment_report_problem, container, false);
        problemTextView = fragView.findViewById(R.id.whereProblemOccurTextView);
        problemSpinner = fragView.findViewById(R.id.whereProblemSpinner);
        // Filled before the other views are looked up. The cast ties this fragment to
        // HelpReportActivity; under any other host it throws ClassCastException.
        setCompanyModules(((HelpReportActivity) getActivity()).getCompanyModel());
        descriptionTextView = fragView.findViewById(R.id.bulkTextView);
        descriptionEditText = fragView.findViewById(R.id.bulkTextEdit);
        paperClipAttachment = fragView.findViewById(R.id.reportProblemPaperClip);
        fileNameTextView = fragView.findViewById(R.id.reportProblemFileTextView);
        // Hidden until an image has been picked and encoded; onActivityResult makes it visible
        // with the name.
        fileNameTextView.setVisibility(View.INVISIBLE);
        reportBtn = fragView.findViewById(R.id.messageSubmit);
        // Made non-cancelable; it is shown and dismissed only through setProgressBarVisibility.
        progressBar = new CustomProgress();
        progressBar.setCancelable(false);
        initText();
        initListeners();

        // The language code is kept in the "keepLogged" preferences under "current_language", with
        // "en-US" as the default. Any code that contains "my" switches the fonts, which are
        // replaced in the container passed in.
        SharedPreferences sharedPrefs = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE);
        String lang = sharedPrefs.getString("current_language","en-US");
        if (lang.contains("my")) {
            WovoApplication.fontChanger.replaceFonts(container);
        }

        return fragView;
    }

    private void setCompanyModules(CompanyModel myCompanyModel) {
        // Expected to be a JSON array of objects, each with a "moduleName". For example,
        // [{"moduleName":"Payroll"},{"moduleName":"Leave"}] gives the spinner the entries Payroll
        // and Leave, in that order.
        String modulesStr = myCompanyModel.getModule();

        final ArrayList<String> spinnerModules = new ArrayList<>();

        try {
            JSONArray modules = new JSONArray(modulesStr);
            for (int i = 0; i < modules.length(); i++) {
                JSONObject companyModuleObject = modules.getJSONObject(i);
                spinnerModules.add(companyModuleObject.getString("moduleName"));
            }

            //Setting adapter to problem spinner
            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, spinnerModules) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View v = super.getView(position, convertView, parent);
                    TextView tv = (TextView) v;

                    //checking the language from sharedPrefs
                    SharedPreferences sharedPrefs = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE);
                    String lang = sharedPrefs.getString("current_language", "en-US");
                    if (lang.contains("my")) {
                        Typeface myTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Zawgyi-One-20051130.ttf");
                        tv.setTypeface(myTypeface);
                    }

                    return tv;
                }

                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    // Built with super.getView, so dropdown rows use the layout given to the
                    // constructor. That layout is the same one set as the dropdown resource below.
                    View v = super.getView(position, convertView, parent);
                    TextView tv = (TextView) v;

                    //checking the language from sharedPrefs
                    SharedPreferences sharedPrefs = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE);
                    String lang = sharedPrefs.getString("current_language", "en-US");
                    if (lang.contains("my")) {
                        Typeface myTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Zawgyi-One-20051130.ttf");
                        tv.setTypeface(myTypeface);
                    }

                    return tv;
                }
            };
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            problemSpinner.setAdapter(spinnerAdapter);
        } catch (JSONException e) {
            // When the string is malformed or an entry lacks "moduleName", no adapter is set. The
            // spinner then has no selection, and onClick sends an empty place.
            e.printStackTrace();
        }
    }

    private void initText() {
        // Each label is looked up by resource key with an English text beside it; two of the
        // labels are shown in upper case.
        problemTextView.setText(ResourceUtility.getString("supportWhereproblemTxt", "Where did the problem occur?"));
        descriptionTextView.setText(ResourceUtility.getString("description", "Description").toUpperCase());
        reportBtn.setText(ResourceUtility.getString("reportTxt", "Report").toUpperCase());
    }

    private void initListeners() {
        paperClipAttachment.setOnClickListener(this);
        reportBtn.setOnClickListener(this);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that doesn't implement the interface fails at once, rather than
        // later when onButtonPressed runs.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reportProblemPaperClip:
                // The picker is limited to images; its result comes back to onActivityResult with
                // PICKFILE_RESULT_CODE.
                Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
                getContentIntent.setType("image/*");
                startActivityForResult(getContentIntent, PICKFILE_RESULT_CODE);
                break;
            case R.id.messageSubmit:
                // An empty description blocks submission and shows an inline error. If nothing was
                // picked, attachmentBase64 and fileMimeType are still null and are passed as null;
                // with no module list the place is sent empty.
                if (!descriptionEditText.getText().toString().isEmpty()) {
                    // The check is on the raw text, so a description of only spaces counts as
                    // filled in and is submitted.
                    reportProblemPresenter.submitReport(descriptionEditText.getText().toString(),
                            attachmentBase64, fileMimeType, problemSpinner.getSelectedItem() == null ? "" : problemSpinner.getSelectedItem().toString());
                } else {
                    descriptionEditText.setError(ResourceUtility.getString("blankFieldTxt", "This field cannot be blank"));
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case PICKFILE_RESULT_CODE:
                // Cancelled picks leave the previous attachment in place.
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // A null data intent makes this throw; the catch below takes it, and the
                        // earlier attachment stays in place.
                        Uri fileUri = data.getData();
                        File file =null;
                        String uriString = fileUri.toString();
                        file = new File(uriString);
                        file.getAbsolutePath();
                        // For content URIs the name comes from the DISPLAY_NAME column of the
                        // first row of the provider's query. For schemes that match neither
                        // branch, fileName keeps its previous value.
                        if (uriString.startsWith("content://")) {
                            Cursor cursor = null;
                            try {
                                cursor = getActivity().getContentResolver().query(fileUri, null, null, null, null);
                                if (cursor != null && cursor.moveToFirst()) {
                                    fileName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                                }
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        } else if (uriString.startsWith("file://")) {
                            fileName = file.getName();
                        }
                        // The stream is opened through the content resolver for either scheme, and
                        // the full-size image is decoded.
                        Bitmap bm = BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(fileUri));
                        // Recompressing means the encoded bytes are always JPEG, whatever format
                        // the source file had.
                        attachmentBase64 = encodeImage(bm);
                        // Set only once the image is encoded, so a file that is no image (a null
                        // bitmap, which throws above) leaves the earlier attachment, its type and
                        // its label as they were.
                        fileMimeType = getMimeType(fileUri);

                        fileNameTextView.setVisibility(View.VISIBLE);
                        fileNameTextView.setText(fileName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
        }
    }

    /**
     * Asks the application context's content resolver for the URI's type. If no resolver is
     * returned, the type stays null.
     */
    public static String getMimeType(Uri uri) {
        String mimeType = null;
        ContentResolver cResolver = WovoApplication.getInstance().getContext().getContentResolver();

        if (cResolver != null) {
            mimeType = cResolver.getType(uri);
        }
        return mimeType;
    }

    /**
     * Compresses at JPEG quality 100 into memory and encodes with Base64.DEFAULT. That flag wraps
     * the output at 76 characters and ends it with a newline.
     */
    private String encodeImage(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG,100,baos);
        byte[] b = baos.toByteArray();
        String encImage = Base64.encodeToString(b, Base64.DEFAULT);
        return encImage;
    }
      /**
       * Does the same encoding as the Bitmap version, but reads the image from a filesystem path.
       */
      private String encodeImage(String path)
    {
        File imagefile = new File(path);
        FileInputStream fis = null;
        try{
            fis = new FileInputStream(imagefile);
        }catch(FileNotFoundException e){
            e.printStackTrace();
        }
        Bitmap bm = BitmapFactory.decodeStream(fis);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG,100,baos);
        byte[] b = baos.toByteArray();
        String encImage = Base64.encodeToString(b, Base64.DEFAULT);
        return encImage;
    }

    @Override
    public void setProgressBarVisibility(int visibility) {
        // Only VISIBLE shows the dialog and only INVISIBLE dismisses it; any other value, such as
        // GONE, leaves it as it is.
        if (progressBar != null) {
            if (visibility == View.VISIBLE) {
                progressBar.show(getActivity().getSupportFragmentManager(), "");
            } else if (visibility == View.INVISIBLE) {
                progressBar.dismiss();
            }
        }
    }

    @Override
    public void onError(String errorMsg) {
        DialogUtility dialogUtility = new DialogUtility();
        // Every error reported here goes to the re-login dialog, titled with the localized "Error"
        // text.
        dialogUtility.onRelogin(getActivity(), errorMsg, ResourceUtility.getString("Error", "Error"));
    }

    @Override
    public void onConnectionFailedError(String networkErrorMsg) {
        DialogUtility dialogUtility = new DialogUtility();
        // Network failures are handled by the presenter against the hosting activity.
        reportProblemPresenter.showConnectionFailedError(getActivity(), networkErrorMsg);
    }

    @Override
    public void onServerError(String errorMessage) {
        reportProblemPresenter.onServerError(getActivity(), errorMessage);
    }

    @Override
    public void reportSubmitted() {
        DialogUtility dialogUtility = new DialogUtility();
        // Success is shown in a dialog whose header is the localized "Report Submitted!" text.
        dialogUtility.onNormalDialogActivityFinish(getActivity(), ResourceUtility.getString("reportSubmitHeaderTxt", "Report Submitted!"));
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
