package app.model;

/**
 * One answer of a trivia question, filled by Gson; is_correct is 1 for the right answer.
 */
public final class AnswerModel {
    private String answer;
    private int is_correct;

    public String getAnswer() {
        return answer;
    }

    public int getIs_correct() {
        return is_correct;
    }
}
