/*
 * Copies the content, score, time, type and uid of a given FeedbackModel into a new
 * FeedbackModelLeft, the item type FeedbackLeftProvider is declared for.
 */
package tv.fenvavex.xdtv.presentation.module.settings.feedback.model;

import tv.fenvavex.xdtv.data.net.model.FeedbackModel;

public class FeedbackModelLeft extends FeedbackModel {

    public FeedbackModelLeft(FeedbackModel feedbackModel) {
        setContent(feedbackModel.getContent());
        setScore(feedbackModel.getScore());
        setTime(feedbackModel.getTime());
        setType(feedbackModel.getType());
        setUid(feedbackModel.getUid());
    }
}
