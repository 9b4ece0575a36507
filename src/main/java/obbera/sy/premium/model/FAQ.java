/*
 * One question with its answers, as an ExpandableGroup whose title is the question and whose items
 * are the list passed to the library constructor. The same list is also kept in the answers field.
 * Equality and hash code depend only on the int id.
 */
package obbera.sy.premium.model;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.ArrayList;
import java.util.List;

public class FAQ extends ExpandableGroup<Answer> {
    private int id;
    private String question;
    private ArrayList<Answer> answers;
    private String createDate;

    public FAQ(int id, String question, List<Answer> answerList, String createDate) {
        super(question, answerList);
        this.id = id;
        this.question = question;
        // The cast needs an ArrayList; passing any other List type throws ClassCastException here.
        this.answers = (ArrayList<Answer>) answerList;
        this.createDate = createDate;
    }

    /**
     * Two FAQs with the same id are equal even when their questions or answers differ; hashCode
     * returns that id, so it stays consistent with equals.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;

        if (!(obj instanceof FAQ)) return false;

        FAQ other = (FAQ) obj;
        return this.getId() == other.getId();
    }

    public ArrayList<Answer> getAnswer() {
        return answers;
    }

    public String getCreateDate() {
        return createDate;
    }

    public int getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    @Override
    public int hashCode() {
        return getId();
    }

    /**
     * Only this field changes; the list and title already handed to ExpandableGroup are not
     * reassigned, and setQuestion likewise leaves the group title alone.
     */
    public void setAnswer(ArrayList<Answer> answers) {
        this.answers = answers;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setId(String id) {
    }

    public void setQuestion(String question) {
        this.question = question;
    }

}
