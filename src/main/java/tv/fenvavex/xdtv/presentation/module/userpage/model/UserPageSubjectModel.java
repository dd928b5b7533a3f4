package tv.fenvavex.xdtv.presentation.module.userpage.model;

/**
 * A subject row of the user page; UserPageSubjectUseCase's result type (that use case has no
 * endpoint and yields nothing).
 */
public class UserPageSubjectModel {
}
