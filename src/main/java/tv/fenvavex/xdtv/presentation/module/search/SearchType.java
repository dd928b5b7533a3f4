/*
 * Maps each search mode to a new use case, SearchSubjects or SearchUsers, built fresh on every
 * call so the presenter can dispose an old task and execute another.
 */
package tv.fenvavex.xdtv.presentation.module.search;

import tv.fenvavex.xdtv.domain.usecase.UseCase;
import tv.fenvavex.xdtv.domain.search.SearchSubjects;
import tv.fenvavex.xdtv.domain.search.SearchUsers;

public enum SearchType {
    subjectAndChannel {
        @Override
        public UseCase generateTask() {
            return new SearchSubjects();
        }
    },

    user {
        @Override
        public UseCase generateTask() {
            return new SearchUsers();
        }
    };

    public abstract UseCase generateTask();
}
