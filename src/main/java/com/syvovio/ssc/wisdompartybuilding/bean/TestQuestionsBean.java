/*
 * Read-only holder for one test question: its type, the expected answer and the user's answer,
 * correctness and score markers, analysis text and the list of answer options. Every field is only
 * read here, and nothing in this class assigns them.
 */
package com.syvovio.ssc.wisdompartybuilding.bean;

import java.util.List;

public class TestQuestionsBean {
    String id;
    String type;
    String answer;
    String myAnswer;
    /**
     * Correctness appears twice with different types: resultIsCorrect is an int, while isCorrect
     * below is a String; the two are separate fields with separate getters.
     */
    int resultIsCorrect;
    String analysisDesc;

    String isCorrect;
    String score;
    String state;
    String knowledgePoint;
    String createTime;
    String desc;
    String typeStr;

    /**
     * Options use TestOptionsBean, so each one carries its own option number and isCorrect flag
     * alongside the question-level answer strings.
     */
    List<TestOptionsBean> options;

    String answerDesc;
    String myAnswerDesc;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getAnswer() {
        return answer;
    }

    public String getMyAnswer() {
        return myAnswer;
    }

    public int getResultIsCorrect() {
        return resultIsCorrect;
    }

    public String getAnalysisDesc() {
        return analysisDesc;
    }

    public String getIsCorrect() {
        return isCorrect;
    }

    public String getScore() {
        return score;
    }

    public String getState() {
        return state;
    }

    public String getKnowledgePoint() {
        return knowledgePoint;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDesc() {
        return desc;
    }

    public String getTypeStr() {
        return typeStr;
    }

    public List<TestOptionsBean> getOptions() {
        return options;
    }

    public String getAnswerDesc() {
        return answerDesc;
    }

    public String getMyAnswerDesc() {
        return myAnswerDesc;
    }
}
