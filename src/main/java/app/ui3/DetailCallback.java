package app.ui3;

import androidx.annotation.NonNull;

import app.puzzles.Puzzle;
import app.puzzles.PuzzleSet;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class DetailCallback implements Callback<PuzzleSet> {
    public final HangmanFragment owner;

    public DetailCallback(HangmanFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onResponse(@NonNull Call<PuzzleSet> call, @NonNull Response<PuzzleSet> response) {
        // Caching and loading the first question happen only when the response is successful
        // and its body is non-null.
        if (response.isSuccessful()) {
            owner.puzzleSet = response.body();
            if (owner.puzzleSet != null) {
                // Cache the puzzle set for future use
                owner.prefsCache.put(owner.puzzleSet.getTagName() + "_" + owner.animeId, owner.puzzleSet.getJsonValue());
                // Cache each puzzle in the set that is not cached yet
                for (final Puzzle puzzle : owner.puzzleSet.puzzles) {
                    // A puzzle is written only when its lookup returns the empty string, so
                    // entries already cached are left as they are.
                    if (owner.prefsCache.get("PUZZLE_CACHE_TAG_" + puzzle.getId(), 1, "years").equals("")) {
                        owner.prefsCache.put("PUZZLE_CACHE_TAG_" + puzzle.getId(), puzzle.getJsonValue());
                    }
                }
                owner.puzzles = owner.puzzleSet.getPuzzles();
                owner.loadQuestion(false);
            }
        }
    }

    @Override
    public final void onFailure(@NonNull Call<PuzzleSet> call, @NonNull Throwable t) {}
}
