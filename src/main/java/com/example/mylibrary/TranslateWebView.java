/*
 * WebView that renders HTML through a template and makes each word written as {{word}} tappable.
 * loadData and loadDataWithBaseURL pass content through wrapData, which builds links that call
 * handleClick. Page script reaches Java through the ClickHandler bridge, whose default handler
 * posts to the UI thread and opens a bottom popup holding a TranslateShowView. The popup asks
 * mDataImport for the word and fills in the result when the callback fires. When the default
 * DataImport is used, setToken and setRequestUtl must be called before the first click, because it
 * copies both values when it is built.
 */
package com.example.mylibrary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TranslateWebView extends WebView {

    /**
     * HTML containing a {content} marker that wrapData fills; empty if template.html can't be
     * read.
     */
    private  String mTemplate = "";
    private PopupWindow mPopupWindow;
    private TranslateShowView mTranslateShowView;
    private String mToken = "";
    private String mRequestUtl = "";
    /**
     * Null until set by setDataImport or built on the first click from mRequestUtl and mToken.
     */
    private DataImport mDataImport;
    private IClickHandler mIClickHandler;


    public TranslateWebView(@NonNull Context context) {
        super(context);
        initWebView();
    }

    public TranslateWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initWebView();
    }

    public TranslateWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TranslateWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initWebView();
    }

    @Override
    public void loadData(@NonNull String data, @Nullable String mimeType, @Nullable String encoding) {
        super.loadData(wrapData(data), mimeType, encoding);
    }

    @Override
    public void loadDataWithBaseURL(@Nullable String baseUrl, @NonNull String data, @Nullable String mimeType, @Nullable String encoding, @Nullable String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, wrapData(data), mimeType, encoding, historyUrl);
    }

    /**
     * Called from each constructor, so JavaScript and the ClickHandler bridge are set up before
     * any page is loaded.
     */
    protected void initWebView() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        injectJsObject();
        setTemplate(getDefaultTemplate());
    }

    protected void setTemplate(String template) {
        this.mTemplate = template;
    }

    /**
     * Reads template.html from assets and joins its lines without breaks; an IOException gives an
     * empty template.
     */
    private String getDefaultTemplate() {
        String template = "";
        try {
            InputStream inputStream = getContext().getAssets().open("template.html");
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuffer buffer = new StringBuffer();
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                buffer.append(line);
            }
            inputStreamReader.close();
            template = buffer.toString();
        } catch (IOException ignored) {
        }
        return template;
    }

    public void setToken(String token) {
        this.mToken = token;
    }

    public void setRequestUtl(String requestUtl) {
        this.mRequestUtl = requestUtl;
    }

    /**
     * Example: with template <body>{content}</body>, the input see {{apple}} becomes <body>see <a
     * onclick="handleClick('apple');">apple</a></body>. Words can't contain braces, and DOTALL
     * lets them span lines. On any exception the input is returned unwrapped.
     */
    protected String wrapData(String data) {
        try {
            Pattern pattern = Pattern.compile("(\\{\\{([^\\{\\}]+)\\}\\})", Pattern.DOTALL);
            Matcher matcher = pattern.matcher(data);
            StringBuffer stringBuffer = new StringBuffer();
            while (matcher.find()) {
                String word = matcher.group(2);
                // The word is escaped for a JavaScript string first and then HTML-encoded, because
                // the attribute is HTML-decoded before the script runs; quoteReplacement keeps the
                // added backslashes and any dollar signs literal.
                matcher.appendReplacement(
                        stringBuffer,
                        Matcher.quoteReplacement(String.format(
                                "<a onclick=\"handleClick('%s');\">%s</a>",
                                TextUtils.htmlEncode(escapeJsString(word)),
                                TextUtils.htmlEncode(word)))
                );
            }
            matcher.appendTail(stringBuffer);
            // The template must contain {content}; otherwise the wrapped content does not appear.
            data = mTemplate.replace("{content}", stringBuffer.toString());
        } catch (Exception ignored) {
        }
        return data;
    }

    /**
     * Escapes the characters that would end or break a single-quoted JavaScript string, including
     * the U+2028 and U+2029 line separators, and turns angle brackets into unicode escapes so no
     * raw < or > remains. For example, it's becomes it\'s.
     */
    private static String escapeJsString(String value) {
        StringBuilder builder = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': builder.append("\\\\"); break;
                case '\'': builder.append("\\'"); break;
                case '"': builder.append("\\\""); break;
                case '\n': builder.append("\\n"); break;
                case '\r': builder.append("\\r"); break;
                case '<': builder.append("\\u003c"); break;
                case '>': builder.append("\\u003e"); break;
                case '\u2028': builder.append("\\u2028"); break;
                case '\u2029': builder.append("\\u2029"); break;
                default: builder.append(c);
            }
        }
        return builder.toString();
    }

    @SuppressLint("JavascriptInterface")
    protected void injectJsObject() {
        // Installs the default handler only when none is set; page script sees it as ClickHandler.
        if (mIClickHandler==null) {
            mIClickHandler = new DefaultClickHandler();
        }
        addJavascriptInterface(mIClickHandler, "ClickHandler");
    }


    protected void doTranslateWord(String word) {
        createLoadPopWindow(word);
    }


    /**
     * Reuses one PopupWindow but builds a fresh TranslateShowView each time and shows it at full
     * width at the bottom of this view. Must run on the UI thread.
     */
    protected void createLoadPopWindow(String word) {

        if (mPopupWindow==null) {
            mPopupWindow = new PopupWindow(getContext());
        }
        mPopupWindow.setWidth(getWidth());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mTranslateShowView = new TranslateShowView(getContext());
        mTranslateShowView.setBackgroundResource(R.drawable.translate_pop_bg);
        mPopupWindow.setContentView(mTranslateShowView);

        mPopupWindow.showAtLocation(this,Gravity.BOTTOM,0,0);

        mTranslateShowView.startShow(word);
        // Captured locally so that a late result for an earlier word fills the view it was
        // requested for, not one created since.
        final TranslateShowView showView = mTranslateShowView;

        mDataImport.requestData(word, new DataImport.IResultCallback() {
            @Override
            public void onSuccess(String result) {
                // A null or empty result becomes an empty string, which setContent renders as
                // blank content while hiding the spinner.
                if (!TextUtils.isEmpty(result)) {
                    showView.setContent(result);
                } else {
                    showView.setContent("");
                }
            }
        });

    }
    private void setDefaultDataImport() {
        // Copies the current URL and token; later setToken or setRequestUtl calls do not reach
        // this instance.
        mDataImport = new DefaultDataImport(mRequestUtl,mToken);
    }

    public void setDataImport(DataImport dataImport) {
        this.mDataImport = dataImport;
    }

    private class DefaultClickHandler implements IClickHandler {

        /**
         * Called from page script on a WebView thread; builds the default DataImport on the first
         * click if none was set, and shows the word on the UI thread.
         */
        @JavascriptInterface
        public void onClick(final String word) {
            if (mDataImport==null) {
                setDefaultDataImport();
            }
            // Popup and view work must happen on the UI thread, so the click is handed over
            // through post.
            post(new Runnable() {
                @Override
                public void run() {
                    doTranslateWord(word);
                }
            });
        }
    }


    public interface IClickHandler {
        void onClick(String word);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dismisses the popup so it does not outlive the view; the next click then creates a new
        // PopupWindow.
        if (mPopupWindow!=null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }
}
