/*
 * Runs one image-based hangman puzzle screen. It loads a puzzle set for animeId, either from
 * cached JSON or from the API, and shows one puzzle at a time. The player fills answer slots from
 * a shuffled pool of letters. onCreateView builds the views and theme, then loadQuestion prepares
 * the slots and choices for questionIndex, and two inner adapters draw both grids and pass taps to
 * listener classes through their owner field. The done button checks the slots against answerKey:
 * signed-in players get a hit or miss cached and submitted, while signed-out players only mark the
 * puzzle answered. A rewarded ad can fill in the whole answer.
 */
package app.ui3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import aplicaciones.paleta.legionanimexs.R;
import aplicaciones.paleta.legionanimexs.activities.ui.GenericActivity;

import app.settings.AdController;
import app.settings.PreferenceStore;
import api.ApiClientFactory;
import app.listeners.ActionClickListener;
import com.bumptech.glide.Glide;
import app.data.ApiResponse;
import app.puzzles.Puzzle;
import app.puzzles.PuzzleSet;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.cache.PrefsCache;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Random;

/**
 * Acts as the click listener for its own buttons, which loadQuestion registers. It also receives
 * rewarded-ad results from the AdController that onCreateView sets up with this fragment as
 * callback.
 */
public class HangmanFragment extends Fragment implements View.OnClickListener, AdController.RewardCallback
{
    /**
     * Holds the letters the done button reads as the player's answer. loadQuestion recreates it
     * with one entry per answer character, so unwritten entries hold char zero, and onRewarded
     * fills it with the solution. Because it is static, it is shared by every instance and
     * outlives any one fragment.
     */
    public static char[] revealedLetters;
    /**
     * Write position into revealedLetters. loadQuestion and onRewarded reset it to 0. It is static
     * like revealedLetters.
     */
    public static int revealIndex;
    /**
     * Holds the six theme colours for sections 1 to 6, read in onCreateView, so index 0 is section
     * 1.
     */
    public final ArrayList<Integer> colors = new ArrayList<>();
    public Button revealButton;
    public RelativeLayout parentLayout;
    public AdController adManager;

    /**
     * Runs after AdController reports a rewarded ad. The revealing flag stops a second callback
     * from repeating the reveal while one is running. revealsUsed is incremented first, so the
     * first reward already brings it from 0 to 1 and takes the reveal branch.
     */
    @Override
    public final void onRewarded(boolean rewarded)
    {
        if (!revealing) {
            revealing = true;
            adUnlocked = true;

            revealsUsed++;

            if (revealsUsed >= 1) {
                // Fill the answer slots with the whole solution
                revealIndex = 0;
                // Copies the solution into revealedLetters in order. revealIndex stops at the last
                // slot instead of moving one past it: for a 3-letter answer it goes 0, 1, 2 and
                // stays at 2.
                for (char letter : answerChars) {
                    String character = String.valueOf(letter);
                    char ch = character.charAt(0);
                    revealedLetters[revealIndex] = ch;
                    if (revealIndex + 1 < answerChars.length) {
                        revealIndex++;
                    }

                    // Rebuilt and set on every pass, so once the loop ends the answer grid shows
                    // the whole solution from revealedLetters instead of the blank slot array
                    // built in loadQuestion.
                    answerAdapter = new AnswerAdapter(revealedLetters, context);
                    answerList.setAdapter(answerAdapter);
                    answerAdapter.notifyDataSetChanged();
                }
                Toast.makeText(context, getString(R.string.reveald), Toast.LENGTH_SHORT).show();
                revealing = false;
            } else {
                Toast.makeText(context, "Te falta un anuncio más", Toast.LENGTH_SHORT).show();
            }
            // revealDialog is created by the reveal branch of onClick, and this callback expects
            // it to exist when a reward arrives.
            revealDialog.dismiss();
        }

    }

    /**
     * Clears revealing so that a later reward can still be handled. It does not dismiss
     * revealDialog, so the player can try the ad again.
     */
    @Override
    public final void onRewardUnavailable() {
        revealing = false;
        Toast.makeText(context, "Upps no fue posible realizar la operación, intente nuevamente por favor", Toast.LENGTH_LONG).show();
    }

    /**
     * Characters of answerKey, meaning the answer with spaces removed and cut after its last
     * slash. Its length sets the number of answer slots.
     */
    public char[] answerChars;
    /**
     * Letter strings for the choice grid: the answer's letters plus the same number of random
     * alphabet entries, shuffled. ChoiceAdapter draws the entries "null" and " " as hidden cells.
     */
    public ArrayList choiceLetters = new ArrayList();
    public ArrayList letterSlots = new ArrayList();
    /**
     * Keeps the most recent dialog from showWrongDialog or showWrongTriviaDialog. The correct
     * dialog lives only in a local variable.
     */
    public Dialog resultDialog;
    /**
     * Positions in the spaceless answer that were followed by a space. AnswerAdapter gives those
     * slots a right margin to show the word gap.
     */
    public ArrayList spaceIndexes = new ArrayList();
    public Boolean adUnlocked;
    /**
     * Counts rewarded reveals on the current puzzle and is reset only when advancing. onClick
     * offers the reveal dialog only while it is below 1, and any non-zero value makes a signed-in
     * win non-perfect.
     */
    public int revealsUsed = 0;
    /**
     * Compared with the joined slot letters at done, ignoring case.
     */
    public String answerKey;
    /**
     * Starts as the puzzle answer; loadQuestion strips its spaces in place.
     */
    public String fullAnswer;
    /**
     * The answer with its spaces kept, as shown in the correct dialog.
     */
    public String displayAnswer;
    /**
     * Counts wrong submissions on the current puzzle and is reset only when advancing. For a
     * signed-in player the third wrong try closes the puzzle as missed.
     */
    public int mistakes = 0;
    public RecyclerView answerList;
    public RecyclerView choicesList;
    public ImageButton resetButton;
    public Button askButton;
    public Button doneButton;
    public TextView questionNumberView;
    public TextView scoreView;
    public TextView questionView;
    public TextView levelView;
    public AnswerAdapter answerAdapter;
    /**
     * An empty string means signed out and selects the offline scoring path in onClick. onClick
     * compares it with "" directly, so it must not be null there.
     */
    public String authToken;
    public ChoiceAdapter choiceAdapter;
    public Context context;
    /**
     * Index of the current puzzle in puzzles. It is restored from unauthCacheKey in onCreateView
     * and saved back each time loadQuestion advances, so progress survives restarts.
     */
    public int questionIndex;
    public FirebaseAnalytics analytics;
    public int animeId;
    public PuzzleSet puzzleSet;
    public ArrayList<Puzzle> puzzles;
    public Puzzle currentPuzzle;
    public String questionTitle;
    public DisplayMetrics metrics;
    public ImageView questionImage;
    public String imageUrl;
    public ImageButton voiceButton;
    /**
     * Created fresh by each tap on reveal. onRewarded dismisses it.
     */
    public Dialog revealDialog;
    public String fontPath = "fonts/NeoSans.ttf";
    public Typeface typeface;
    public MediaPlayer tickSound;
    public MediaPlayer correctSound;
    public MediaPlayer wrongSound;
    public SharedPreferences prefs;
    /**
     * 0 or 1. It guards the loadAds request at the end of onCreateView, and loadQuestion sets it
     * back to 0.
     */
    public int activityNotified = 0;
    public LinearLayout generalBg;
    public String[] alphabet;
    public ProgressBar progressBar;
    /**
     * True while onRewarded is filling the answer, so overlapping reward callbacks are ignored.
     */
    public boolean revealing = false;
    public PrefsCache prefsCache;
    /**
     * PrefsCache key of the form "UNAUTH_INDEX_" plus animeId, holding questionIndex as text.
     */
    public String unauthCacheKey;
    public PreferenceStore themeConfig;


    /**
     * Plays the correct sound when the "sounds" preference is on (default true). It then shows a
     * non-cancelable dialog with displayAnswer, so the spaces are kept. The continue button is
     * handed to ClickDispatcher with code 1. Finally it asks the hosting activity to load ads.
     */
    public final void showCorrectDialog()
    {
        if (prefs.getBoolean("sounds", true)) {
            // Releases the previous player before creating a new one, so repeated wins do not
            // leave MediaPlayer instances holding resources.
            if (correctSound != null) {
                correctSound.release();
            }
            correctSound = MediaPlayer.create(context, R.raw.correct);
            correctSound.start();
        }

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.correct_dialog_layout);

        // requireNonNull fails at once if the dialog has no window. The transparent resource
        // replaces the default window background behind the custom layout.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(false);

        ImageView image = dialog.findViewById(R.id.imageView);
        Button continueButton = dialog.findViewById(R.id.continue_button);
        TextView message = dialog.findViewById(R.id.perfect);
        TextView answerText = dialog.findViewById(R.id.answer);

        answerText.setText(displayAnswer);

        Typeface tf = Typeface.createFromAsset(context.getAssets(), fontPath);

        answerText.setTypeface(tf);
        continueButton.setTypeface(tf);
        message.setTypeface(tf);
        answerText.setTypeface(tf);

        Animation animBlink = AnimationUtils.loadAnimation(context,
                R.anim.blink);
        image.setAnimation(animBlink);

        // Receives the dialog itself so the listener can close it. The code 1 tells
        // ClickDispatcher which action to run.
        continueButton.setOnClickListener(new ClickDispatcher(this, dialog, 1));

        dialog.show();

        // Any exception is ignored, including a ClassCastException when the host is not a
        // GenericActivity, so showing the dialog never fails because of ads.
        try {
            ((GenericActivity) requireActivity()).loadAds();
        } catch (Exception ignored) {
        }
    }


    /**
     * Shown for a wrong try that does not end the puzzle. Unlike showCorrectDialog, the player is
     * created even with sounds off and only start is gated by the preference. The dialog can be
     * cancelled, and its try-again button goes to ActionClickListener with code 2.
     */
    public final void showWrongDialog()
    {
        if (wrongSound != null) {
            wrongSound.release();
        }
        wrongSound = MediaPlayer.create(context, R.raw.wrong);
        if (prefs.getBoolean("sounds", true)) {
            wrongSound.start();
        }

        resultDialog = new Dialog(context);
        resultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        resultDialog.setContentView(R.layout.wrong_dialog_layout);
        Objects.requireNonNull(resultDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        resultDialog.setCancelable(true);

        ImageView image = resultDialog.findViewById(R.id.imageView);
        Button tryAgainButton = resultDialog.findViewById(R.id.try_again_button);

        Typeface tf = Typeface.createFromAsset(context.getAssets(), fontPath);
        tryAgainButton.setTypeface(tf);

        Animation animBlink = AnimationUtils.loadAnimation(context,
                R.anim.blink);

        image.setAnimation(animBlink);

        // Passes the fragment itself; the code 2 selects the listener's action.
        tryAgainButton.setOnClickListener(new ActionClickListener(this, 2));

        resultDialog.show();
    }

    /**
     * setRetainInstance keeps this object across configuration changes, so fields such as
     * questionIndex, mistakes and revealsUsed keep their values while onCreateView still runs
     * again to rebuild the views. setHasOptionsMenu lets onOptionsItemSelected receive the home
     * item.
     */
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    /**
     * Order matters here. context and prefsCache must exist before authToken and the saved index
     * are read, and every view and layout manager must be in place before loadQuestion runs on a
     * cache hit or DetailCallback runs after the API answers.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ahorcado, container, false);

        context = getContext();
        themeConfig = new PreferenceStore(context, false);
        adManager = new AdController(context);

        analytics = FirebaseAnalytics.getInstance(context);

        prefsCache = new PrefsCache(context);
        authToken = prefsCache.get("AUTH_TOKEN", 6, "days");

        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        themeConfig.ensurePrefs();
        // Registers this fragment as the receiver of onRewarded and onRewardUnavailable.
        adManager.initRewarded(getActivity(), this);

        metrics = getResources().getDisplayMetrics();
        int lo = metrics.widthPixels;

        // Installs a VmPolicy built with no detections, which replaces any policy already in
        // force. This lets the ask branch send a file Uri made by Uri.fromFile to another app
        // without StrictMode rejecting it.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        Bundle bundle = getArguments();
        // With no arguments animeId stays 0, and that 0 then goes into both the progress key and
        // the puzzle cache key.
        if (bundle != null) {
            animeId = bundle.getInt("anime_id");
        }

        String cacheId = "UNAUTH_INDEX_" + animeId;
        unauthCacheKey = cacheId;

        String createdAt = prefsCache.get(cacheId, 1, "years");

        // An empty cached value starts at the first puzzle. Any other value must parse as an int,
        // or parseInt throws here.
        if (createdAt.equals("")) {
            questionIndex = 0;
        } else {
            questionIndex = Integer.parseInt(createdAt);
        }

        alphabet = getResources().getStringArray(R.array.alphabet);
        SharedPreferences.Editor editor = prefs.edit();

        parentLayout = rootView.findViewById(R.id.rl_parent);
        adManager.applyMarginsScaled(parentLayout, 4, false, 13);
        generalBg = rootView.findViewById(R.id.general_bg);

        questionNumberView = rootView.findViewById(R.id.questionNumber);
        scoreView          = rootView.findViewById(R.id.score);
        questionView       = rootView.findViewById(R.id.questionText);
        levelView          = rootView.findViewById(R.id.level_number);
        revealButton       = rootView.findViewById(R.id.reveal);
        askButton          = rootView.findViewById(R.id.ask);
        resetButton        = rootView.findViewById(R.id.reset);
        doneButton         = rootView.findViewById(R.id.done);
        questionImage      = rootView.findViewById(R.id.questionImage);
        voiceButton        = rootView.findViewById(R.id.voiceImage);
        answerList         = rootView.findViewById(R.id.answerGridview);
        choicesList        = rootView.findViewById(R.id.choicesGridview);
        progressBar        = rootView.findViewById(R.id.progress_bar);

        // Both grids change size with every puzzle, since the letter count varies.
        choicesList.setHasFixedSize(false);
        answerList.setHasFixedSize(false);

        // Lets the letter buttons wrap onto as many centred rows as the answer or choice pool
        // needs. The answer grid below uses the same settings.
        FlexboxLayoutManager choicesLayoutManager = new FlexboxLayoutManager(context);
        choicesLayoutManager.setFlexWrap(FlexWrap.WRAP);
        choicesLayoutManager.setAlignItems(AlignItems.CENTER);
        choicesLayoutManager.setJustifyContent(JustifyContent.CENTER);

        choicesList.setLayoutManager(choicesLayoutManager);

        FlexboxLayoutManager answersLayoutManager = new FlexboxLayoutManager(context);
        answersLayoutManager.setFlexWrap(FlexWrap.WRAP);
        answersLayoutManager.setAlignItems(AlignItems.CENTER);
        answersLayoutManager.setJustifyContent(JustifyContent.CENTER);

        answerList.setLayoutManager(answersLayoutManager);

        typeface = Typeface.createFromAsset(requireActivity().getAssets(), fontPath);

        questionNumberView.setTypeface(typeface);
        scoreView.setTypeface(typeface);
        questionView.setTypeface(typeface);
        levelView.setTypeface(typeface);
        revealButton.setTypeface(typeface);
        askButton.setTypeface(typeface);
        doneButton.setTypeface(typeface);
        // Lets a long question scroll inside its TextView instead of being cut off.
        questionView.setMovementMethod(new ScrollingMovementMethod());

        // Clearing first keeps the list at exactly six entries when onCreateView runs again on the
        // retained instance.
        colors.clear();
        for (int i = 1; i <= 6; i++) {
            colors.add(themeConfig.getSectionColor(i, 5));
        }

        // -999999 marks a colour that has not been customised
        if (colors.get(0) != -999999) {
            parentLayout.setBackgroundColor(colors.get(0));
            generalBg.setBackgroundColor(colors.get(0));
        }

        // When both sections are set, section 2 wins for generalBg over the section 1 colour
        // applied above.
        if (colors.get(1) != -999999) {
            generalBg.setBackgroundColor(colors.get(1));
        }

        // Section 5 colours the four header text views.
        if (colors.get(4) != -999999) {
            questionNumberView.setTextColor(colors.get(4));
            scoreView.setTextColor(colors.get(4));
            questionView.setTextColor(colors.get(4));
            levelView.setTextColor(colors.get(4));
        }

        if (colors.get(5) != -999999) {
            doneButton.setBackgroundColor(colors.get(5));
        }

        // A throwaway PuzzleSet only supplies the tag prefix. For anime 12 the key is that tag
        // plus "_12", so each anime caches its own puzzle set.
        PuzzleSet tagSource = new PuzzleSet();
        String puzzleTag = tagSource.getTagName() + "_" + animeId;
        String json = prefsCache.get(puzzleTag, 12, "hrs");

        // On a cache hit the set is parsed and the saved question is loaded at once without
        // advancing. Otherwise the request is queued and DetailCallback receives the response.
        if (!TextUtils.isEmpty(json)) {
            puzzleSet = new Gson().fromJson(json, PuzzleSet.class);
            puzzles = puzzleSet.getPuzzles();
            loadQuestion(false);
        } else {
            ApiClientFactory.getApi().getImagePuzzles(animeId).enqueue(new DetailCallback(this));
        }

        // loadQuestion resets the flag to 0, so after a cache hit this branch always requests ads
        // once and then marks the flag.
        if (activityNotified == 0) {
            try {
                ((GenericActivity) requireActivity()).loadAds();
            } catch (Exception ignored) {
            }
            activityNotified = 1;
        }

        return rootView;
    }

    /**
     * Sends the outcome for currentPuzzle with the bearer token: result 1 for a hit, 0 for a miss,
     * plus the perfect flag. The puzzle is captured first so the callbacks act on the puzzle that
     * was submitted, even if currentPuzzle changes before the response.
     */
    public final void submitResult(final int result, boolean isPerfect)
    {
        final Puzzle puzzle = currentPuzzle;
        ApiClientFactory.getApi().participatePuzzle("Bearer " + authToken, currentPuzzle.getId(), result, isPerfect)
                .enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<ApiResponse> call, @NonNull Response<ApiResponse> response) {
                        // The result dialog appears only on a successful response. An unsuccessful
                        // response is handled as a network failure.
                        if (response.isSuccessful()) {
                            // A hit shows the correct dialog; a miss shows the final trivia dialog
                            // with the right answer.
                            if (result == 1) {
                                HangmanFragment.this.showCorrectDialog();
                            } else {
                                HangmanFragment.this.showWrongTriviaDialog();
                            }

                        } else {
                            onFailure(call, null);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ApiResponse> call, @NonNull Throwable t) {
                        // The puzzle goes back to "unanswered", so the next tap on done sends it again.
                        puzzle.setParticipation("unanswered");
                        // Written under the same signed-in key that onClick used when it marked
                        // the puzzle hit or missed, so the cached state matches the rollback.
                        prefsCache.put("AUTH_PUZZLE_CACHE_TAG_" + puzzle.getId(), puzzle.getJsonValue());
                        Toast.makeText(context, "Ocurrio un problema", Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * Final-miss dialog, reached after a signed-in player's third wrong try. It plays the same
     * sound and builds the same dialog as showWrongDialog, but uses a layout that also shows
     * currentPuzzle's answer, and its try-again button goes to DismissClickListener with code 1.
     */
    public final void showWrongTriviaDialog()
    {
        if (wrongSound != null) {
            wrongSound.release();
        }
        wrongSound = MediaPlayer.create(context, R.raw.wrong);
        if (prefs.getBoolean("sounds", true)) {
            wrongSound.start();
        }

        resultDialog = new Dialog(context);
        resultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        resultDialog.setContentView(R.layout.wrong_trivia_response_layout);
        Objects.requireNonNull(resultDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        resultDialog.setCancelable(true);

        ImageView image = resultDialog.findViewById(R.id.imageView);
        Button tryAgainButton = resultDialog.findViewById(R.id.try_again_button);
        TextView answerView = resultDialog.findViewById(R.id.tv_correct_answer);

        Typeface tf = Typeface.createFromAsset(context.getAssets(), fontPath);
        tryAgainButton.setTypeface(tf);

        Animation animBlink = AnimationUtils.loadAnimation(context,
                R.anim.blink);
        image.setAnimation(animBlink);

        tryAgainButton.setOnClickListener(new DismissClickListener(this, 1));

        // Uses getAnswer directly, so the spaces and any text before a slash are shown too.
        answerView.setText("La respuesta correcta era: " + currentPuzzle.getAnswer());

        resultDialog.show();
    }


    /**
     * The home item finishes the activity, and the item is still passed to super afterwards.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            requireActivity().finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * applyAdSettings(13) is requested before super.onResume. Any exception, including one from a
     * host that is not a GenericActivity, is ignored.
     */
    @Override
    public final void onResume() {
        try {
            ((GenericActivity) requireActivity()).applyAdSettings(13);
        } catch (Exception ignored) {
        }

        super.onResume();
    }

    /**
     * Handles ask, back, done and reveal by view id; any other id does nothing. The lint
     * suppression covers switching on resource ids, which may not be constants in every build.
     */
    @Override
    @SuppressLint("NonConstantResourceId")
    public final void onClick(View v) {
        int id = v.getId();
        boolean perfect = false;
        switch(id) {
            case R.id.ask:
                // Ask branch: draws parentLayout through its drawing cache into a PNG in the app's
                // external Pictures directory, then offers it through a chooser together with the
                // app name and a store link. The file name includes the current time, so each
                // share writes a new file.
                String packageName = requireActivity().getPackageName();

                parentLayout.buildDrawingCache();
                Bitmap bmp = parentLayout.getDrawingCache();

                Uri backgroundImage = null;

                try {
                    File file = new File(requireActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                            "share_image_" + System.currentTimeMillis() + ".png");
                    FileOutputStream out = new FileOutputStream(file);
                    // The quality value 90 does not matter for PNG, which is lossless.
                    bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
                    out.close();
                    backgroundImage= Uri.fromFile(file);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (backgroundImage != null) {
                    Intent sharingIntent = new Intent();
                    sharingIntent.setAction(Intent.ACTION_SEND);
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, backgroundImage);
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, "Ayúdame a contestar este juego de la app " + getString(R.string.app_name) + "" + "\n" + "https://play.google.com/store/apps/details?id=" + packageName);
                    sharingIntent.setType("image/*");
                    startActivity(Intent.createChooser(sharingIntent, getString(R.string.askfriends)));
                }
                break;
            case R.id.back:
                requireActivity().finish();
                break;
            case R.id.done:
                // Joins revealedLetters into one string. Slots never written hold char zero, so an
                // unfinished answer does not match: answerKey "NARUTO" matches only when all six
                // slots hold those letters, in any case.
                StringBuilder gameAnswer = new StringBuilder();
                for (char letter : revealedLetters) {
                    gameAnswer.append(letter);
                }

                // Signed-in path: counts mistakes, records each outcome once per puzzle and
                // submits it.
                if (!this.authToken.equals("")) {
                    // A result only counts as perfect when no letters were revealed
                    if (this.revealsUsed != 0) {
                        perfect = false;
                    } else {
                        perfect = true;
                    }

                    if (gameAnswer.toString().equalsIgnoreCase(this.answerKey)) {
                        // The condition comes down to participation being exactly "unanswered";
                        // null or empty fails it. Only then is the hit cached, logged and
                        // submitted. A puzzle already recorded just shows the correct dialog
                        // again, with no new request.
                        if (!"".equals(TextUtils.isEmpty(this.currentPuzzle.getParticipation()) ? "" : this.currentPuzzle.getParticipation()) && this.currentPuzzle.getParticipation().equals("unanswered")) {
                            this.currentPuzzle.setParticipation("hit");
                            // Cached before the request is sent. submitResult's onFailure sets it
                            // back to "unanswered" so the next done resubmits.
                            this.prefsCache.put("AUTH_PUZZLE_CACHE_TAG_" + this.currentPuzzle.getId(), this.currentPuzzle.getJsonValue());
                            Bundle bundle = new Bundle();
                            bundle.putString("puzzle_id", this.currentPuzzle.getId() + "");
                            this.analytics.logEvent("game_ahorcado_played", bundle);
                            this.submitResult(1, perfect);
                        } else {
                            this.showCorrectDialog();
                        }
                    } else {
                        // The first two wrong tries show showWrongDialog, and the third, when
                        // mistakes reaches 3, closes the puzzle as missed. Later wrong tries find
                        // participation no longer "unanswered" and show the trivia dialog without
                        // another submission.
                        this.mistakes++;
                        if (this.mistakes >= 3) {
                            if (!"".equals(TextUtils.isEmpty(this.currentPuzzle.getParticipation()) ? "" : this.currentPuzzle.getParticipation()) && this.currentPuzzle.getParticipation().equals("unanswered")) {
                                this.currentPuzzle.setParticipation("missed");
                                this.prefsCache.put("AUTH_PUZZLE_CACHE_TAG_" + this.currentPuzzle.getId(), this.currentPuzzle.getJsonValue());
                                Bundle bundle = new Bundle();
                                bundle.putString("puzzle_id", this.currentPuzzle.getId() + "");
                                this.analytics.logEvent("game_ahorcado_played", bundle);
                                // A miss is never sent as perfect, whatever revealsUsed is.
                                this.submitResult(0, false);
                            } else {
                                this.showWrongTriviaDialog();
                            }
                        } else {
                            this.showWrongDialog();
                        }
                    }
                } else if (gameAnswer.toString().equalsIgnoreCase(this.answerKey)) {
                    this.currentPuzzle.setAnswered(true);
                    this.prefsCache.put("PUZZLE_CACHE_TAG_" + this.currentPuzzle.getId(), this.currentPuzzle.getJsonValue());
                    Bundle bundle = new Bundle();
                    bundle.putString("puzzle_id", this.currentPuzzle.getId() + "");
                    this.analytics.logEvent("game_ahorcado_played", bundle);
                    this.showCorrectDialog();
                } else {
                    this.showWrongDialog();
                }
                break;
            // Offers one rewarded-ad reveal per puzzle. The show button goes to ClickDispatcher
            // with code 0 and cancel goes to DismissClickListener with code 0. The reward itself
            // arrives in onRewarded, which fills the answer and dismisses this dialog.
            case R.id.reveal:
                if (this.revealsUsed < 1) {
                    this.revealDialog = new Dialog(this.context);
                    this.revealDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    this.revealDialog.setContentView(R.layout.reveal_letter_dialog_layout);
                    Objects.requireNonNull(this.revealDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
                    this.revealDialog.setCancelable(false);
                    ImageView image = this.revealDialog.findViewById(R.id.imageView);
                    Button showAdsButton = this.revealDialog.findViewById(R.id.show);
                    Button cancelButton = this.revealDialog.findViewById(R.id.back);
                    TextView description = this.revealDialog.findViewById(R.id.text);
                    description.setText(getString(R.string.show_1_ads));
                    Animation animBlink = AnimationUtils.loadAnimation(context, R.anim.blink);
                    image.setAnimation(animBlink);
                    Typeface tf = Typeface.createFromAsset(requireActivity().getAssets(), fontPath);
                    description.setTypeface(tf);
                    showAdsButton.setTypeface(tf);
                    cancelButton.setTypeface(tf);
                    showAdsButton.setOnClickListener(new ClickDispatcher(this, showAdsButton, 0));
                    cancelButton.setOnClickListener(new DismissClickListener(this, 0));
                    this.revealDialog.show();
                } else {
                    // Once the reveal for this puzzle is used, only a toast is shown.
                    Toast.makeText(this.context, getString(R.string.revealed_text), Toast.LENGTH_LONG).show();
                }
            // The reveal case has no break and falls through here, where nothing more runs.
            default:
                break;
        }
    }

    /**
     * Prepares the puzzle at questionIndex. It strips spaces from the answer while noting where
     * they were, sizes revealedLetters and the slots to the letter count, builds a choice pool
     * twice that size, and sets new adapters on both grids. puzzles must already be set.
     */
    public final void loadQuestion(boolean nextQuestion) {
        char answerChar;

        progressBar.setVisibility(View.GONE);
        // Lets the next onCreateView request ads again.
        activityNotified = 0;
        themeConfig.ensurePrefs();

        // Only advancing moves the index, resets the reveal allowance and mistake count, and saves
        // progress. A plain reload keeps them all.
        if (nextQuestion) {
            questionIndex++;
            revealsUsed = 0;
            mistakes = 0;
            prefsCache.put(unauthCacheKey, questionIndex + "");
        }

        // Past the last puzzle the activity closes. An empty list closes it even at index 0.
        if (questionIndex >= puzzles.size()) {
            Toast.makeText(context, "Completaste todas las preguntas", Toast.LENGTH_LONG).show();
            requireActivity().finish();
        } else {
            currentPuzzle = puzzles.get(questionIndex);

            // Screens 800 pixels tall or less get a fixed image height of 150 raw pixels, not dp.
            if (metrics.heightPixels <= 800) {
                ViewGroup.LayoutParams layoutParams = questionImage.getLayoutParams();
                layoutParams.height = 150;
                questionImage.requestLayout();
            }

            questionTitle = currentPuzzle.getTitle();
            fullAnswer = currentPuzzle.getAnswer();
            imageUrl = currentPuzzle.getImageUrl();
            displayAnswer = fullAnswer;

            spaceIndexes.clear();
            revealIndex = 0;

            voiceButton.setVisibility(View.GONE);
            // The buttons are wired here, so they respond only after the first puzzle has loaded.
            revealButton.setOnClickListener(this);
            askButton.setOnClickListener(this);
            resetButton.setOnClickListener(this);
            doneButton.setOnClickListener(this);
            doneButton.setPressed(false);
            revealButton.setEnabled(true);

            adUnlocked = false;

            questionView.setText(questionTitle);

            // A null or empty URL shows the launcher foreground image instead.
            if (imageUrl == null || imageUrl.equals("")) {
                Glide.with(context)
                        .load(R.mipmap.ic_launcher_foreground)
                        .into(questionImage);
            } else {
                Glide.with(context)
                        .load(imageUrl)
                        .into(questionImage);
            }

            // Spaces are removed from the answer; remember after which letter each one was
            for (int i = 0; i < fullAnswer.length(); i++) {
                if (String.valueOf(fullAnswer.charAt(i)).equals(" ")) {
                    // Subtracts the spaces already seen plus one, which gives the position, in the
                    // spaceless answer, of the letter just before this space. For "A B C" the
                    // spaces at 1 and 3 give 0 and 1, the positions of A and B in "ABC". A leading
                    // space gives -1, which matches no slot.
                    int index = i - spaceIndexes.size() - 1;
                    spaceIndexes.add(index);
                }
            }

            fullAnswer = fullAnswer.replace(" ", "");
            answerKey = fullAnswer;
            // Keeps only the text after the last slash. With no slash, lastIndexOf is -1 and the
            // whole string stays, while "A/BC" gives "BC". spaceIndexes and displayAnswer were
            // taken before this cut, so they still refer to the full answer.
            answerKey = answerKey.substring(answerKey.lastIndexOf("/") + 1);

            answerChars = answerKey.toCharArray();
            letterSlots = new ArrayList(answerChars.length);
            // Recreated per puzzle, so the previous puzzle's letters never carry over.
            revealedLetters = new char[answerChars.length];

            choiceLetters.clear();
            letterSlots.clear();

            // Every answer letter, duplicates included, is in the pool, so the answer can always
            // be built from it.
            for (char value : answerChars) {
                answerChar = value;
                choiceLetters.add(String.valueOf(answerChar));
            }

            Random random = new Random();

            // Pad the choices with as many random letters as the answer has
            for (int a = answerChars.length; a < answerChars.length * 2; a++) {
                int index = random.nextInt(alphabet.length);
                choiceLetters.add(alphabet[index]);
            }

            Collections.shuffle(choiceLetters);

            // The answer grid starts from its own array of spaces, separate from revealedLetters,
            // so blank slots show a space while revealedLetters still holds char zero.
            char[] slots = new char[answerChars.length];

            for (int b = 0; b < answerChars.length; b++) {
                slots[b] = ' ';
            }

            Context c = context;
            answerAdapter = new AnswerAdapter(slots, c);
            // The adapter keeps choiceLetters itself, so any change a listener makes to that list
            // appears on the next bind.
            choiceAdapter = new ChoiceAdapter(choiceLetters, this.context, getActivity());

            this.answerAdapter.notifyDataSetChanged();
            this.choiceAdapter.notifyDataSetChanged();

            this.choicesList.setAdapter(this.choiceAdapter);
            this.answerList.setAdapter(this.answerAdapter);

            this.progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Draws one button per entry of the char array it is given. The array is kept by reference,
     * not copied, so writes to it appear on the next bind.
     */
    public final class AnswerAdapter extends RecyclerView.Adapter {
        // The fragment this adapter belongs to, read by KeypadClickListener.
        public final HangmanFragment owner = HangmanFragment.this;
        public final char[] letters;
        public final Context context;
        public final LayoutInflater inflater;


        public AnswerAdapter(char[] content, Context context) {
            this.letters = content;
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);

        }

        @Override
        @SuppressLint({"WrongConstant", "NotifyDataSetChanged"})
        public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            // The cast holds because onCreateViewHolder only creates AnswerViewHolder.
            final AnswerViewHolder answerViewHolder = (AnswerViewHolder) holder;

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // A 100-pixel right margin marks the end of a word.
            params.setMargins(0, 0, 100, 0);

            // Leave a gap after letters that were followed by a space
            for(int a = 0; a < spaceIndexes.size(); a++ ) {
                // Only matching slots get the margin; other slots keep the button's current layout
                // params.
                if (((Integer) spaceIndexes.get(a)).intValue() == position) {
                    answerViewHolder.answerButton.setLayoutParams(params);
                }
            }

            Context fragmentContext = HangmanFragment.this.context;

            answerViewHolder.answerButton.setPadding(0, 0, 0, 0);
            answerViewHolder.answerButton.setBackgroundResource(R.drawable.answer_item);
            answerViewHolder.answerButton.setTextColor(getResources().getColor(R.color.white));
            answerViewHolder.answerButton.setAllCaps(true);
            answerViewHolder.answerButton.setGravity(Gravity.CENTER);
            // Chooses the button size from raw pixel metrics, and the first matching branch wins.
            // Heights and widths are pixels and text sizes are sp. A 1080x2340 portrait screen
            // misses the 720 to 1079 band, the 1440 check and the 401 to 600 band, then hits the
            // height 1794 test and gets 100-pixel buttons with text 25.
            if (metrics.widthPixels >= 720 && metrics.widthPixels < 1080 && fragmentContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                answerViewHolder.answerButton.setMinimumHeight(50);
                answerViewHolder.answerButton.setMinimumWidth(50);
                answerViewHolder.answerButton.setTextSize(15);
                answerViewHolder.answerButton.setHeight(50);
                answerViewHolder.answerButton.setWidth(50);
            } else {
                // This branch sets no minimum size, only the text size and a fixed 130-pixel
                // height and width.
                if (metrics.widthPixels == 1440 && metrics.heightPixels >= 2000) {
                    answerViewHolder.answerButton.setTextSize(25);
                    answerViewHolder.answerButton.setHeight(130);
                    answerViewHolder.answerButton.setWidth(130);
                } else {
                    if (metrics.widthPixels > 400 && metrics.widthPixels <= 600) {
                        answerViewHolder.answerButton.setMinimumHeight(30);
                        answerViewHolder.answerButton.setMinimumWidth(30);
                        answerViewHolder.answerButton.setTextSize(14);
                        answerViewHolder.answerButton.setHeight(30);
                        answerViewHolder.answerButton.setWidth(30);
                    } else {
                        // Catches every width outside the earlier bands with height 1794 or more,
                        // so the two 1080 checks below only ever see shorter screens.
                        if (metrics.heightPixels >= 1794) {
                            answerViewHolder.answerButton.setMinimumHeight(100);
                            answerViewHolder.answerButton.setMinimumWidth(100);
                            answerViewHolder.answerButton.setTextSize(25);
                            answerViewHolder.answerButton.setHeight(100);
                            answerViewHolder.answerButton.setWidth(100);
                        } else {
                            if (metrics.widthPixels >= 1080 && metrics.heightPixels < 1794 && fragmentContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                answerViewHolder.answerButton.setMinimumHeight(60);
                                answerViewHolder.answerButton.setMinimumWidth(60);
                                answerViewHolder.answerButton.setTextSize(15);
                                answerViewHolder.answerButton.setHeight(60);
                                answerViewHolder.answerButton.setWidth(60);
                            } else {
                                if (metrics.widthPixels >= 1080 && metrics.heightPixels < 1794 && fragmentContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                    answerViewHolder.answerButton.setMinimumHeight(80);
                                    answerViewHolder.answerButton.setMinimumWidth(80);
                                    answerViewHolder.answerButton.setTextSize(20);
                                    answerViewHolder.answerButton.setHeight(80);
                                    answerViewHolder.answerButton.setWidth(80);
                                } else {
                                    // Fallback for anything the checks above miss, such as narrow
                                    // screens of 400 pixels or less.
                                    answerViewHolder.answerButton.setTextSize(14);
                                    answerViewHolder.answerButton.setMinimumHeight(50);
                                    answerViewHolder.answerButton.setMinimumWidth(50);
                                    answerViewHolder.answerButton.setHeight(50);
                                    answerViewHolder.answerButton.setWidth(50);
                                }
                            }
                        }
                    }
                }
            }

            // Shows this position's char; the blank slots from loadQuestion show a space.
            answerViewHolder.answerButton.setText(String.valueOf(this.letters[position]));
            // The listener gets the adapter, the slot position and the holder, and reaches the
            // fragment through the adapter's owner field.
            answerViewHolder.answerButton.setOnClickListener(new KeypadClickListener(this, position, answerViewHolder));
        }

        @Override
        @NonNull
        public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Both adapters inflate the same item layout and find the button by the same id.
            View view = this.inflater.inflate(R.layout.choice_answer_item, parent, false);
            return new AnswerViewHolder(view);
        }

        @Override
        public final int getItemCount() {
            return this.letters.length;
        }
    }

    /**
     * Draws the pool of choice strings. The list is kept by reference, so setting an entry to
     * "null" or " " turns that button into an empty cell on rebind while keeping its place in the
     * grid.
     */
    public final class ChoiceAdapter extends RecyclerView.Adapter  {
        // The fragment this adapter belongs to, read by LetterClickListener.
        public final HangmanFragment owner = HangmanFragment.this;
        public final List<String> choices;
        public final Context context;
        public final Activity activity;
        public final LayoutInflater inflater;


        public ChoiceAdapter(List<String> choices, Context context, Activity activity) {
            this.choices = choices;
            this.context = context;
            this.activity = activity;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        @SuppressLint({"WrongConstant", "NotifyDataSetChanged"})
        public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position)
        {
            ChoiceViewHolder choiceViewHolder = (ChoiceViewHolder) holder;
            Context fragmentContext = HangmanFragment.this.context;

            // Compares with the literal strings "null" and " ", so those entries mark used-up
            // choices and are not shown as letters.
            if (!this.choices.get(position).equals("null") && !this.choices.get(position).equals(" ")) {
                choiceViewHolder.choiceButton.setPadding(0, 0, 0, 0);
                choiceViewHolder.choiceButton.setBackgroundResource(R.drawable.choice_item);
                choiceViewHolder.choiceButton.setTextColor(getResources().getColor(R.color.white));
                choiceViewHolder.choiceButton.setAllCaps(true);
                choiceViewHolder.choiceButton.setGravity(Gravity.CENTER);
                if (metrics.widthPixels >= 720 && metrics.widthPixels < 1080 && fragmentContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    choiceViewHolder.choiceButton.setMinimumHeight(50);
                    choiceViewHolder.choiceButton.setMinimumWidth(50);
                    choiceViewHolder.choiceButton.setTextSize(15);
                    choiceViewHolder.choiceButton.setHeight(50);
                    choiceViewHolder.choiceButton.setWidth(50);
                } else {
                    if (metrics.widthPixels == 1440 && metrics.heightPixels >= 2000) {
                        choiceViewHolder.choiceButton.setTextSize(25);
                        choiceViewHolder.choiceButton.setHeight(130);
                        choiceViewHolder.choiceButton.setWidth(130);
                    } else {
                        if (metrics.widthPixels > 400 && metrics.widthPixels <= 600) {
                            choiceViewHolder.choiceButton.setMinimumHeight(30);
                            choiceViewHolder.choiceButton.setMinimumWidth(30);
                            choiceViewHolder.choiceButton.setTextSize(14);
                            choiceViewHolder.choiceButton.setHeight(30);
                            choiceViewHolder.choiceButton.setWidth(30);
                        } else {
                            if (metrics.heightPixels >= 1794) {
                                choiceViewHolder.choiceButton.setMinimumHeight(100);
                                choiceViewHolder.choiceButton.setMinimumWidth(100);
                                choiceViewHolder.choiceButton.setTextSize(25);
                                choiceViewHolder.choiceButton.setHeight(100);
                                choiceViewHolder.choiceButton.setWidth(100);
                            } else {
                                if (metrics.widthPixels >= 1080 && metrics.heightPixels < 1794 && fragmentContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                    choiceViewHolder.choiceButton.setMinimumHeight(60);
                                    choiceViewHolder.choiceButton.setMinimumWidth(60);
                                    choiceViewHolder.choiceButton.setTextSize(15);
                                    choiceViewHolder.choiceButton.setHeight(60);
                                    choiceViewHolder.choiceButton.setWidth(60);
                                } else {
                                    if (metrics.widthPixels >= 1080 && metrics.heightPixels < 1794 && fragmentContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                        choiceViewHolder.choiceButton.setMinimumHeight(80);
                                        choiceViewHolder.choiceButton.setMinimumWidth(80);
                                        choiceViewHolder.choiceButton.setTextSize(20);
                                        choiceViewHolder.choiceButton.setHeight(80);
                                        choiceViewHolder.choiceButton.setWidth(80);
                                    } else {
                                        choiceViewHolder.choiceButton.setTextSize(14);
                                        choiceViewHolder.choiceButton.setMinimumHeight(50);
                                        choiceViewHolder.choiceButton.setMinimumWidth(50);
                                        choiceViewHolder.choiceButton.setHeight(50);
                                        choiceViewHolder.choiceButton.setWidth(50);
                                    }
                                }
                            }
                        }
                    }
                }

                choiceViewHolder.choiceButton.setText(this.choices.get(position));
                // The listener gets the adapter and the position of the choice that was tapped.
                choiceViewHolder.choiceButton.setOnClickListener(new LetterClickListener(this, position));
            } else {
                // Used-up choice: keep its place but hide the button
                choiceViewHolder.choiceButton.setPadding(0, 0, 0, 0);
                // A transparent background hides the button. The same size ladder as a visible
                // choice follows so the grid spacing stays the same, and no new listener is set
                // here.
                choiceViewHolder.choiceButton.setBackgroundColor(0);
                if (metrics.widthPixels >= 720 && metrics.widthPixels < 1080 && fragmentContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    choiceViewHolder.choiceButton.setMinimumHeight(50);
                    choiceViewHolder.choiceButton.setMinimumWidth(50);
                    choiceViewHolder.choiceButton.setTextSize(15);
                    choiceViewHolder.choiceButton.setHeight(50);
                    choiceViewHolder.choiceButton.setWidth(50);
                } else {
                    if (metrics.widthPixels == 1440 && metrics.heightPixels >= 2000) {
                        choiceViewHolder.choiceButton.setTextSize(25);
                        choiceViewHolder.choiceButton.setHeight(130);
                        choiceViewHolder.choiceButton.setWidth(130);
                    } else {
                        if (metrics.widthPixels > 400 && metrics.widthPixels <= 600) {
                            choiceViewHolder.choiceButton.setMinimumHeight(30);
                            choiceViewHolder.choiceButton.setMinimumWidth(30);
                            choiceViewHolder.choiceButton.setTextSize(14);
                            choiceViewHolder.choiceButton.setHeight(30);
                            choiceViewHolder.choiceButton.setWidth(30);
                        } else {
                            if (metrics.heightPixels >= 1794) {
                                choiceViewHolder.choiceButton.setMinimumHeight(100);
                                choiceViewHolder.choiceButton.setMinimumWidth(100);
                                choiceViewHolder.choiceButton.setTextSize(25);
                                choiceViewHolder.choiceButton.setHeight(100);
                                choiceViewHolder.choiceButton.setWidth(100);
                            } else {
                                if (metrics.widthPixels >= 1080 && metrics.heightPixels < 1794 && fragmentContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                    choiceViewHolder.choiceButton.setMinimumHeight(60);
                                    choiceViewHolder.choiceButton.setMinimumWidth(60);
                                    choiceViewHolder.choiceButton.setTextSize(15);
                                    choiceViewHolder.choiceButton.setHeight(60);
                                    choiceViewHolder.choiceButton.setWidth(60);
                                } else {
                                    if (metrics.widthPixels >= 1080 && metrics.heightPixels < 1794 && fragmentContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                        choiceViewHolder.choiceButton.setMinimumHeight(80);
                                        choiceViewHolder.choiceButton.setMinimumWidth(80);
                                        choiceViewHolder.choiceButton.setTextSize(20);
                                        choiceViewHolder.choiceButton.setHeight(80);
                                        choiceViewHolder.choiceButton.setWidth(80);
                                    } else {
                                        choiceViewHolder.choiceButton.setTextSize(14);
                                        choiceViewHolder.choiceButton.setMinimumHeight(50);
                                        choiceViewHolder.choiceButton.setMinimumWidth(50);
                                        choiceViewHolder.choiceButton.setHeight(50);
                                        choiceViewHolder.choiceButton.setWidth(50);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        @Override
        @NonNull
        public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = this.inflater.inflate(R.layout.choice_answer_item, parent, false);
            return new ChoiceViewHolder(view);
        }

        @Override
        public final int getItemCount() {
            // Twice the answer length after loadQuestion, since the pool is the letters plus the
            // same number of random picks.
            return this.choices.size();
        }
    }

    /**
     * Caches the button found in the item view so each bind does not look it up again.
     */
    public static final class ChoiceViewHolder extends RecyclerView.ViewHolder {
        public Button choiceButton;

        public ChoiceViewHolder(View itemView) {
            super(itemView);
            this.choiceButton = itemView.findViewById(R.id.choiceItem);
        }
    }

    /**
     * Uses the same button id as ChoiceViewHolder because both grids inflate the same item layout.
     */
    public static final class AnswerViewHolder extends RecyclerView.ViewHolder {
        public Button answerButton;

        public AnswerViewHolder(View itemView) {
            super(itemView);
            this.answerButton = itemView.findViewById(R.id.choiceItem);
        }
    }
}
