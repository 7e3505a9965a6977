/*
 * Runs one anime trivia quiz screen: it loads a question, shows up to four answer choices with a
 * countdown, grades the chosen answer and shows a result dialog. The first value from the stored
 * session info picks the mode. When it is non-zero, each question and each graded answer is its
 * own server request (types 32 and 33). When it is zero, one request (type 34) fetches the whole
 * question list, and answered progress is kept in preferences per level, anime and image mode.
 * Grading uses correctIndex and selectedIndex: the timer, the send button and ad callbacks all
 * read or reset them, along with remainingMillis.
 */
package app.ui3;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import aplicaciones.paleta.legionanimexs.R;
import aplicaciones.paleta.legionanimexs.activities.ui.GenericActivity;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import api.ApiRequestTask;
import app.listeners.AdsProblemListener;
import app.listeners.BackgroundImageListener;
import app.listeners.DialogCancelListener;
import app.model.AnswerModel;
import app.settings.AdController;
import app.settings.DeviceHelper;
import app.settings.DialogFactory;
import app.settings.PreferenceStore;
import app.loader.ImageLoader;

public class QuestionFragment extends Fragment implements ApiRequestTask.RequestListener, View.OnClickListener, AdController.AdCallback {

    /**
     * Base for questionIndex; the field starts one below it, so -1 means no local question has
     * been shown yet.
     */
    public static final int DEFAULT_INDEX = 0;

    public Context context;
    public PreferenceStore prefsStore;
    public AdController viewHelper;
    public DeviceHelper themeHelper;
    public ImageLoader imageLoader;
    public ApiRequestTask requestTask;

    public LinearLayout backgroundLayout;
    public LinearLayout timerLayout;
    public LinearLayout questionLayout;
    public ImageView questionImage;
    public CountDownTimer timer;
    /**
     * Six theme colors read from preferences in onCreateView; slots 0, 1, 4 and 5 are used, and a
     * slot equal to -999999 leaves those views with their layout colors.
     */
    public final ArrayList<Integer> colors = new ArrayList<>();

    public TextView timerLegend, timerText, questionText, nameText;
    public Button sendButton, exitButton;
    public RadioButton optionOne, optionTwo, optionThree, optionFour;
    public CardView timerCard;
    public CardView questionCard;
    public RadioGroup answerGroup;
    public NestedScrollView scrollView;

    public int animeId = 0;
    public String level = "easy";
    public String animeName = "";
    public JSONArray questions;
    public JSONObject quizData;
    public String rawResponse;
    /**
     * correctIndex and selectedIndex are positions 0–3 in the answer list, and -1 means unknown or
     * not chosen; questionId is the server id of the shown question.
     */
    public int correctIndex = -1, selectedIndex = -1, questionId = -1;
    public boolean hasImage = false;
    public String correctAnswer = "";
    /**
     * Session info from preferences; only element 0 is read, parsed as an int to choose between
     * server mode and local mode.
     */
    public ArrayList<String> flags;
    /**
     * Set from the return value of showAdWithCallback; if the ad then fails to show, it tells
     * onShowFailed to rebind the activity's ad views once.
     */
    public boolean pendingRefresh = false;
    /**
     * Updated on each timer tick so an ad can pause the countdown and resume it from the same
     * point; it is zeroed once a result dialog appears.
     */
    public long remainingMillis = 0;
    /**
     * Full time per question; at 20000 ms and one tick per second the label counts down from 19.
     */
    public long timeLimitMillis = 20000;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_question, container, false);
        context = getContext();

        prefsStore = new PreferenceStore(context, false);
        viewHelper = new AdController(context);
        themeHelper = new DeviceHelper(context);
        imageLoader = new ImageLoader(context);

        // Read before any request, because both sendRequest and the timer's finish path parse
        // element 0 of this list.
        flags = prefsStore.getSessionInfo();

        Bundle inputArgs = getArguments();

        // Fresh arguments take precedence; saved state is read only when the fragment has no
        // arguments.
        if (inputArgs != null) {
            animeId = inputArgs.getInt("id");
            animeName = inputArgs.getString("name");
            level = inputArgs.getString("lvl");

            if (inputArgs.containsKey("withImage") && inputArgs.getBoolean("withImage")) {
                hasImage = true;
            }
        } else if (savedInstanceState != null) {
            animeId = savedInstanceState.getInt("anime_id");
            animeName = savedInstanceState.getString("name");
            level = savedInstanceState.getString("lvl");
            hasImage = savedInstanceState.getBoolean("withImage");
        }

        backgroundLayout = rootView.findViewById(R.id.general_bg);
        timerLayout = rootView.findViewById(R.id.ll_time);
        questionLayout = rootView.findViewById(R.id.ll_question);
        questionImage = rootView.findViewById(R.id.iv_img);
        timerCard = rootView.findViewById(R.id.cv_time);
        questionCard = rootView.findViewById(R.id.cv_question);
        timerLegend = rootView.findViewById(R.id.tv_legend_time);
        timerText = rootView.findViewById(R.id.tv_time);
        optionOne = rootView.findViewById(R.id.rb_one);
        optionTwo = rootView.findViewById(R.id.rb_two);
        optionThree = rootView.findViewById(R.id.rb_three);
        optionFour = rootView.findViewById(R.id.rb_four);
        sendButton = rootView.findViewById(R.id.bn_send);
        exitButton = rootView.findViewById(R.id.bn_exit);
        answerGroup = rootView.findViewById(R.id.rg_answer);
        questionText = rootView.findViewById(R.id.tv_question);
        nameText = rootView.findViewById(R.id.tv_name);

        scrollView = rootView.findViewById(R.id.nestedScrollView);
        viewHelper.applyMarginsScaled(scrollView, 2, false, 13);

        String levelDifficulty = "";

        // The title suffix is chosen by substring, so any non-empty level other than easy or
        // medium shows as the expert label; an empty or null level leaves the suffix empty and the
        // title ends in " - ".
        if (!TextUtils.isEmpty(level)) {
            if (level.contains("easy")) {
                levelDifficulty = "Fácil";
            } else if (level.contains("medium")) {
                levelDifficulty = "Medio";
            } else {
                levelDifficulty = "Experto";
            }
        }

        String title = animeName + " - " + levelDifficulty;

        nameText.setText(title);
        resetOptions();
        answerGroup.setOnCheckedChangeListener(new SettingsRadioListener(this));
        sendButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);

        /* |--------------------------| Colors section |--------------------------| */

        colors.clear();
        // Loads slots 1 to 6 into list indexes 0 to 5, each with 5 as the second argument.
        for (int i = 1; i <= 6; i++) {
            colors.add(prefsStore.getSectionColor(i, 5));
        }

        // Index 0 colors the page and card backgrounds, index 1 the inner rows, index 4 all text
        // and radio tints, and index 5 the two buttons.
        if (colors.get(0) != -999999) {
            scrollView.setBackgroundColor(colors.get(0));
            backgroundLayout.setBackgroundColor(colors.get(0));
            timerCard.setBackgroundColor(colors.get(0));
            questionCard.setBackgroundColor(colors.get(0));
        }

        if (colors.get(1) != -999999) {
            timerLayout.setBackgroundColor(colors.get(1));
            questionLayout.setBackgroundColor(colors.get(1));
        }

        if (colors.get(4) != -999999) {
            timerText.setTextColor(colors.get(4));
            timerLegend.setTextColor(colors.get(4));
            questionText.setTextColor(colors.get(4));
            nameText.setTextColor(colors.get(4));
            optionOne.setTextColor(colors.get(4));
            optionTwo.setTextColor(colors.get(4));
            optionThree.setTextColor(colors.get(4));
            optionFour.setTextColor(colors.get(4));

            try {
                // A single enabled state maps to the text color, so the radio circles take the
                // same color as the labels.
                int[][] states = new int[][]{
                        new int[]{android.R.attr.state_enabled} // enabled
                };

                int[] tintColors = new int[]{colors.get(4),};
                ColorStateList myList = new ColorStateList(states, tintColors);

                // Button tint lists need API 21 or higher; on older devices the radios keep their
                // default tint.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    optionOne.setButtonTintList(myList);
                    optionTwo.setButtonTintList(myList);
                    optionThree.setButtonTintList(myList);
                    optionFour.setButtonTintList(myList);
                }
            } catch (Exception ignored) {
            }
        }

        if (colors.get(5) != -999999) {
            sendButton.setBackgroundColor(colors.get(5));
            exitButton.setBackgroundColor(colors.get(5));
        }

        themeHelper.loadImageInto(backgroundLayout);

        // The answer options get focus highlighting only on a television with the dark theme,
        // while the two buttons below are made focusable in every case.
        if (themeHelper.isTelevision() && prefsStore.isThemeDark()) {

            ArrayList<View> focusableViews = new ArrayList<>(Arrays.asList(optionOne, optionTwo, optionThree, optionFour));

            for (int i = 0; i < focusableViews.size(); i++) {
                themeHelper.makeFocusable(focusableViews.get(i));
                themeHelper.setFocusColors(focusableViews.get(i), R.color.bg_chestnut, R.color.colorMineShaft, R.color.white, false);
            }
        }

        themeHelper.makeFocusable(sendButton);
        themeHelper.setFocusColors(sendButton, R.color.green_acent, colors.get(5), R.color.colorPurpleHeart, false);
        themeHelper.makeFocusable(exitButton);
        themeHelper.setFocusColors(exitButton, R.color.green_acent, colors.get(5), R.color.colorPurpleHeart, false);

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // The first question is requested only when a network is active or connecting; otherwise
        // only a toast appears and the screen stays with hidden options.
        if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting()) {
            sendRequest(1);
        } else {
            Toast.makeText(context, R.string.msg_has_not_internet, Toast.LENGTH_LONG).show();
        }

        return rootView;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.bn_exit:
                requireActivity().finish();
                break;

            case R.id.bn_send:
                // A negative selectedIndex means no answer is chosen, so only a toast appears and
                // the countdown keeps running.
                if (selectedIndex >= 0) {
                    timer.cancel();
                    timerText.setText(R.string.default_time_trivia);
                    // The countdown is stopped before grading so its onFinish cannot also grade
                    // the same question. Server mode sends the grade as request 2, and local mode
                    // grades and saves in place.
                    if (Integer.parseInt(flags.get(0)) != 0) {
                        sendRequest(2);
                    } else {
                        submitAnswer();
                    }
                } else {
                    Toast.makeText(context, "Favor de seleccionar alguna respuesta", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps these fields, including the timer and question state, across
        // configuration changes.
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Override
    public void onAdClicked() {
        // Pauses by cancelling only while time is left; remainingMillis keeps the value that
        // onShowComplete resumes from.
        if (timer != null && remainingMillis > 0) timer.cancel();
    }

    @Override
    public void onShowStart() {
        if (timer != null && remainingMillis > 0) timer.cancel();
    }

    @Override
    public void onShowFailed() {
        try {
            // The flag is cleared after rebinding so a later failure does not rebind again; a cast
            // or activity failure is swallowed.
            if (pendingRefresh) {
                ((GenericActivity) requireActivity()).bindAdViews();
                pendingRefresh = false;
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onShowComplete() {
        // The explicit cancel is needed because startTimer cancels the old timer only when the new
        // limit equals timeLimitMillis, and a resumed limit such as 12000 ms usually differs from
        // it.
        if (timer != null && remainingMillis > 0) {
            timer.cancel();
            startTimer(remainingMillis);
        }
    }

    @Override
    public void onDestroy() {
        try {
            // The timer is null if no question was ever shown, so the failure is caught here.
            timer.cancel();
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        try {
            ((GenericActivity) requireActivity()).applyAdSettings(13);
        } catch (Exception ignored) {
        }
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Stores the four values that onCreateView reads back when the fragment has no arguments.
        outState.putInt("id", animeId);
        outState.putString("name", animeName);
        outState.putString("lvl", level);
        outState.putBoolean("withImage", hasImage);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void asyncRequestStarted(int typeRequest, int requestCode) {
    }

    @Override
    public void asyncRequestCompleted(JSONObject jsonResponse, int typeRequest, int requestCode) {

        // The status field is parsed as an int; a value other than 1 or 0 does nothing, and a
        // non-numeric one throws out of this callback.
        if (Integer.parseInt(themeHelper.getJsonString(jsonResponse.toString(), "status")) == 1) {

            // Type 32 carries one question nested under "question", whose own "question" field is
            // the text shown.
            if (typeRequest == 32) {

                String questionResponse = themeHelper.getJsonString(jsonResponse.toString(), "question");
                String questionRequest = themeHelper.getJsonString(questionResponse, "question");

                loadImage(questionResponse);

                questionId = Integer.parseInt(themeHelper.getJsonString(questionResponse, "id"));
                questionText.setText(questionRequest);
                bindAnswers(questionResponse);
                startTimer(timeLimitMillis);

            } else if (typeRequest == 34) {
                // Type 34 carries the full question list, which loadQuestions merges with saved
                // progress.
                rawResponse = jsonResponse.toString();
                loadQuestions(jsonResponse.toString());
            } else {
                // Any other successful type, in practice the grading request 33, shows the result
                // dialog. sendRequest passed the grade as the request code, so it comes back here
                // as 1, 0 or -1.
                showResultDialog(requestCode);
            }

        } else if (Integer.parseInt(themeHelper.getJsonString(jsonResponse.toString(), "status")) == 0) {
            // A server-mode failure shows the server's message and leaves only the exit button,
            // like the end-of-questions screen in loadQuestions.
            if (typeRequest == 32) {
                String questionRequest = themeHelper.getJsonString(jsonResponse.toString(), "message");
                questionText.setText(questionRequest);
                exitButton.setVisibility(Button.VISIBLE);
                sendButton.setVisibility(Button.GONE);
                timerCard.setVisibility(CardView.GONE);
                optionOne.setVisibility(RadioButton.GONE);
                optionTwo.setVisibility(RadioButton.GONE);
                optionThree.setVisibility(RadioButton.GONE);
                optionFour.setVisibility(RadioButton.GONE);
            }
        }
    }

    /**
     * Local-mode grading. It marks the shown question as answered, saves the whole quiz JSON under
     * the level, anime and image key, and then shows the result dialog.
     */
    public final void submitAnswer() {

        int requestCode = -1;

        // Example: correctIndex 2 with selectedIndex 2 gives 1; selectedIndex 0 gives 0; both -1,
        // as after a timeout, gives -1 and the time-out dialog.
        if (correctIndex != -1 || selectedIndex != -1) {
            requestCode = correctIndex == selectedIndex ? 1 : 0;
        }

        // questionIndex stays -1 until showQuestion runs, so nothing is saved or shown before a
        // local question exists. Any JSON or preference failure also skips the dialog.
        if (questionIndex >= 0)
            try {
                questions.getJSONObject(questionIndex).put("status", "answered");
                quizData.put("questions", questions);
                prefsStore.saveSuffixedValue(quizData.toString(), level, String.valueOf(animeId), hasImage);
                showResultDialog(requestCode);
            } catch (Exception ignored) {
            }
    }

    @Override
    public void asyncRequestTryAgain(int typeRequest, int requestCode, final int retryPhase) {
    }

    @Override
    public void asyncRequestWithError(final String message, final int typeRequest, int requestCode) {

        Toast.makeText(context, message, Toast.LENGTH_LONG).show();

        // Every error shows a toast; when both the type and the code are 429, an alert dialog also
        // repeats the message.
        if (typeRequest == 429 && requestCode == 429) {

            Context context = this.context;
            new PreferenceStore(context, false);

            if (context != null) {
                try {
                    AlertDialog.Builder builder = DialogFactory.createBuilder(context);
                    builder.setPositiveButton(R.string.ok, DialogCancelListener.CANCEL_8);
                    builder.setTitle("¡Atención!");
                    builder.setMessage(message);
                    builder.create().show();
                } catch (Exception ignored) {

                }
            }
        }
    }

    /**
     * Starts a countdown for the given time and stores it in timer, while remainingMillis tracks
     * the time left so the ad callbacks can pause and resume it.
     */
    public final void startTimer(long timeLimitMillis) {

        if (timer != null) {
            // The previous timer is cancelled only when a full-length countdown is started;
            // callers passing a shorter remaining time cancel it themselves first.
            if (timeLimitMillis == this.timeLimitMillis) {
                timer.cancel();
            }
        }

        // Ticks every second and shows whole seconds left; for example, 14700 ms left shows 14.
        timer = new CountDownTimer(timeLimitMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // A timeout clears both indexes, so grading yields -1 and the dialog reports that
                // time ran out.
                resetOptions();
                correctIndex = -1;
                selectedIndex = -1;
                // The same mode split as the send button: request 2 in server mode, local save and
                // dialog otherwise.
                if (Integer.parseInt(flags.get(0)) != 0) {
                    sendRequest(2);
                } else {
                    submitAnswer();
                }
            }
        }.start();
    }

    /**
     * Hides and unchecks all four options; bindAnswers makes visible only as many as the question
     * has answers.
     */
    public final void resetOptions() {
        optionOne.setVisibility(RadioButton.INVISIBLE);
        optionTwo.setVisibility(RadioButton.INVISIBLE);
        optionThree.setVisibility(RadioButton.INVISIBLE);
        optionFour.setVisibility(RadioButton.INVISIBLE);
        optionOne.setChecked(false);
        optionTwo.setChecked(false);
        optionThree.setChecked(false);
        optionFour.setChecked(false);
        answerGroup.clearCheck();
    }

    /**
     * Request 1 fetches questions and request 2 sends a grade; any other code reaches execute with
     * whatever requestTask was last built.
     */
    public final void sendRequest(int requestCode) {

        if (requestCode == 1) {

            int typeRequest;
            ArrayList<String> params = new ArrayList<>(Arrays.asList(String.valueOf(animeId), level, String.valueOf(hasImage)));

            // Server mode asks for a single question (type 32); local mode asks for the whole list
            // (type 34). Both send the anime id, the level and the image flag.
            if (Integer.parseInt(flags.get(0)) != 0) {
                typeRequest = 32;
            } else {
                typeRequest = 34;
            }

            requestTask = new ApiRequestTask(QuestionFragment.this, context, 30, typeRequest, requestCode, params);

        } else if (requestCode == 2) {

            int requestField = -1;

            // Grading happens here, before the indexes are cleared below. The result is sent both
            // as a parameter and as the request code, so asyncRequestCompleted gets it back for
            // the dialog.
            if (correctIndex != -1 || selectedIndex != -1) {
                requestField = correctIndex == selectedIndex ? 1 : 0;
            }

            ArrayList<String> params = new ArrayList<>(Arrays.asList(String.valueOf(questionId), String.valueOf(requestField)));
            requestTask = new ApiRequestTask(QuestionFragment.this, context, 30, 33, requestField, params);
        }

        // The indexes are cleared after building the parameters, so a later tick, click or finish
        // cannot grade the same question again.
        questionId = -1;
        correctIndex = -1;
        selectedIndex = -1;
        requestTask.execute();
    }

    /**
     * Parses the answers array into AnswerModel objects, fills the option labels in order and
     * records which one is correct. Any parse failure is swallowed, leaving all options hidden and
     * correctIndex unchanged.
     */
    public final void bindAnswers(String jsonObject) {

        correctAnswer = "";

        try {

            resetOptions();
            JSONObject object = new JSONObject(jsonObject);

            // The answers value is checked to be an array before use; any other value leaves the
            // options hidden.
            if (new JSONTokener(object.getString("answers")).nextValue() instanceof JSONArray) {

                JSONArray jsonArray = object.getJSONArray("answers");
                Gson gson = new Gson();
                ArrayList<AnswerModel> answersList = new ArrayList<>();
                optionOne.setVisibility(RadioButton.VISIBLE);
                optionTwo.setVisibility(RadioButton.VISIBLE);

                // Two options are always shown, the third when there are at least three answers,
                // and the fourth only when there are exactly four.
                if (jsonArray.length() >= 3) {
                    optionThree.setVisibility(RadioButton.VISIBLE);
                    if (jsonArray.length() == 4) {
                        optionFour.setVisibility(RadioButton.VISIBLE);
                    }
                }

                // Entries past index 3 all write to the fourth option, so only the last of them
                // remains visible.
                for (int i = 0; i < jsonArray.length(); i++) {

                    AnswerModel answerModel = gson.fromJson(String.valueOf(jsonArray.getJSONObject(i)), AnswerModel.class);
                    answersList.add(answerModel);

                    if (i == 0) {
                        optionOne.setText(answerModel.getAnswer());
                    } else if (i == 1) {
                        optionTwo.setText(answerModel.getAnswer());
                    } else if (i == 2) {
                        optionThree.setText(answerModel.getAnswer());
                    } else {
                        optionFour.setText(answerModel.getAnswer());
                    }

                    // If several answers are flagged correct, the last one wins; if none is,
                    // correctAnswer stays empty and correctIndex keeps its earlier value.
                    if (answerModel.getIs_correct() == 1) {
                        correctAnswer = answerModel.getAnswer();
                        correctIndex = i;
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Position in questions of the question on screen in local mode; submitAnswer uses it to mark
     * that entry as answered.
     */
    public int questionIndex = DEFAULT_INDEX - 1;

    public final void loadQuestions(String responseJSON) {
        try {
            // saved progress is stored per level and anime, with "_i" for the image mode
            PreferenceStore store = prefsStore;
            store.ensurePrefs();
            String imageSuffix = hasImage ? "_i" : "";
            String savedQuestions = store.myNeoPrefs.getString(level + "_" + String.valueOf(animeId) + imageSuffix, "");
            quizData = new JSONObject(responseJSON);

            // Example: saved statuses are [answered, pending] and the fresh list has three ids
            // whose first two match. The first is skipped, the second is shown and saved, and the
            // third is skipped because a question is already pending.
            if (new JSONTokener(quizData.getString("questions")).nextValue() instanceof JSONArray) {

                boolean attempt = false, hasPendingQuestions = false;
                questions = quizData.getJSONArray("questions");
                JSONArray automatedQuestions = null;

                // With no saved progress, every entry goes to the else branch below, so the first
                // fresh question is shown.
                if (!TextUtils.isEmpty(savedQuestions)) {
                    attempt = true;
                    JSONObject savedResponse = new JSONObject(savedQuestions);
                    automatedQuestions = savedResponse.getJSONArray("questions");
                }

                for (int i = 0; i < questions.length(); i++) {

                    // Saved and fresh entries are matched by position, not by searching ids. When
                    // the ids at an index differ, that question is neither shown nor updated. A
                    // fresh entry past the end of the saved list is treated as new.
                    if (attempt && automatedQuestions.length() > i) {

                        String currentQuestionId = questions.getJSONObject(i).get("id").toString();
                        String savedQuestionId = automatedQuestions.getJSONObject(i).get("id").toString();

                        if (currentQuestionId.equals(savedQuestionId)) {

                            String currentQuestionStatus = questions.getJSONObject(i).get("status").toString();
                            String savedQuestionStatus = automatedQuestions.getJSONObject(i).get("status").toString();
                            questions.getJSONObject(i).put("status", savedQuestionStatus);
                            // The saved status is copied onto the fresh entry even when the entry
                            // is skipped. Skipped entries are still written out by a later save.
                            if (savedQuestionStatus.contains("answered") || hasPendingQuestions) {
                                continue;
                            }
                            quizData.put("questions", questions);
                            prefsStore.saveSuffixedValue(quizData.toString(), level, String.valueOf(animeId), hasImage);
                            showQuestion(questions.getJSONObject(i).toString(), i);
                            hasPendingQuestions = true;
                        }
                    } else {

                        // The quiz is saved before any status changes here, so this question is
                        // stored with the status the server sent until submitAnswer marks it.
                        if (!hasPendingQuestions) {
                            showQuestion(questions.getJSONObject(i).toString(), i);
                            prefsStore.saveSuffixedValue(quizData.toString(), level, String.valueOf(animeId), hasImage);
                            hasPendingQuestions = true;
                        }
                    }
                }

                // No question to show means every matched question is answered. Only the exit
                // button stays, with a message in place of the question.
                if (!hasPendingQuestions) {
                    questionText.setText(R.string.no_more_new_questions);
                    exitButton.setVisibility(Button.VISIBLE);
                    sendButton.setVisibility(Button.GONE);
                    timerCard.setVisibility(CardView.GONE);
                    optionOne.setVisibility(RadioButton.GONE);
                    optionTwo.setVisibility(RadioButton.GONE);
                    optionThree.setVisibility(RadioButton.GONE);
                    optionFour.setVisibility(RadioButton.GONE);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Shows the question's picture only in image mode; otherwise the image view stays hidden.
     */
    public final void loadImage(String response) {

        // Hidden first so the previous question's image does not stay on screen when the new one
        // has none.
        questionImage.setVisibility(ImageView.GONE);

        if (hasImage) {

            String imageUrl = themeHelper.getJsonString(response, "image_url");

            // A missing URL and the literal text "null" are both treated as no image.
            if (!TextUtils.isEmpty(imageUrl) && !imageUrl.equals("null")) {
                questionImage.setVisibility(ImageView.VISIBLE);
                ImageLoader loader = imageLoader;
                loader.requestManager.load(loader.buildImageUrl(imageUrl, true)).placeholder(R.drawable.anime_folder_icon).error(R.drawable.laicon_folder)
                        .into(questionImage);
            }
        }
    }

    /**
     * Puts one local question on screen. It records its index and id, then fills the image, text
     * and answers, and starts a full-length countdown.
     */
    public final void showQuestion(String questionData, int index) {
        questionIndex = index;
        String questionTrivia = themeHelper.getJsonString(questionData, "question");
        questionId = Integer.parseInt(themeHelper.getJsonString(questionData, "id"));
        loadImage(questionData);
        questionText.setText(questionTrivia);
        bindAnswers(questionData);
        startTimer(timeLimitMillis);
    }

    /**
     * Status 1 means correct, 0 means wrong (the title names correctAnswer), and any other value
     * means time ran out. The dialog cannot be cancelled, so the player must pick next question or
     * exit.
     */
    public final void showResultDialog(int status) {
        String dialogTitle = "";

        if (status == 1) {
            dialogTitle = "Respuesta Correcta";
        } else {
            if (status == 0) {
                dialogTitle = "Respuesta Incorrecta, era " + correctAnswer;
            } else {
                dialogTitle = "Su tiempo se ha agotado";
            }
        }

        AlertDialog.Builder alertBuilder = DialogFactory.createBuilder(QuestionFragment.this.getActivity());

        // Example: status -1 uses the timer-off icon; a status outside 1, 0 and -1 falls back to
        // the happy icon while the title still says time ran out.
        int iconResource;
        if (status == 1) iconResource = R.drawable.ic_mood_black_24dp;
        else iconResource = status == 0 ? R.drawable.ic_mood_bad_black_24dp
                : status == -1 ? R.drawable.ic_timer_off : R.drawable.ic_mood_black_24dp;

        alertBuilder.setIcon(ContextCompat.getDrawable(context, iconResource));
        alertBuilder.setPositiveButton("Siguiente pregunta", new BackgroundImageListener(this, 5));
        alertBuilder.setNegativeButton("Salir del juego", new AdsProblemListener(this, 5));
        alertBuilder.setCancelable(false);
        alertBuilder.setTitle(dialogTitle);
        final Dialog dialog = alertBuilder.create();
        dialog.show();
        ImageView iconView = dialog.findViewById(android.R.id.icon);

        if (iconView != null) {
            // The icon is tinted only after show(), because the icon view exists only once the
            // dialog is displayed. It takes the theme text color or black.
            if (colors.get(4) != -999999) {
                iconView.setColorFilter(colors.get(4), PorterDuff.Mode.SRC_IN);
            } else {
                iconView.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
            }
        }
        // The countdown for this question has ended, so an ad shown now must not restart it.
        remainingMillis = 0;
        try {
            // Any failure to request the ad leaves pendingRefresh unchanged.
            pendingRefresh = viewHelper.showAdWithCallback(getActivity(), 6, this);
        } catch (Exception ignored) {

        }
    }
}
