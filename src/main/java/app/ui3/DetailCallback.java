package app.ui3;

import androidx.annotation.NonNull;

import app.puzzles.Puzzle;
import app.puzzles.PuzzleSet;
import m6.b0_2;
import m6.b_2;
import m6.d_2;

public final class DetailCallback implements d_2<PuzzleSet> {
    public final HangmanFragment owner;

    public DetailCallback(HangmanFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void a(@NonNull b_2<PuzzleSet> call, @NonNull b0_2<PuzzleSet> response) {
        // Caching and loading the first question happen only when response.a() holds and
        // response.b is non-null.
        if (response.a()) {
            owner.puzzleSet = response.b;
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
    public final void b(@NonNull b_2<PuzzleSet> call, @NonNull Throwable t) {}
}
