/*
 * Reads, saves and clears the search-history terms through a MessageDataRepository, for the view
 * it is built with. Reads always go through; saving and clearing are skipped while the view
 * reports that it is not attached.
 */
package hik.bussiness.isms.elspad.search;

import com.altelor.GLog;

import hik.bussiness.isms.elspad.data.MessageDataRepository;
import hik.bussiness.isms.elspad.data.MessageDataSource;

import java.util.List;

/**
 * pad端的消息查询的历史记录的Presenter
 *
 */
public class MessageSearchPresenter implements MessageSearchContract.HistoryPresenter {

    private MessageSearchContract.MessageSearchView view;
    final private MessageDataSource repository;

    public MessageSearchPresenter(MessageSearchContract.MessageSearchView view) {
        this.view = view;
        repository = new MessageDataRepository();
        // Registers itself on the view, so the view and the presenter refer to each other.
        view.setPresenter(this);
    }

    @Override
    public List<String> getHistory() {
        GLog.d("MessageSearchPresenter", "getHistorySearchList");
        return repository.loadSearchKeys();
    }

    @Override
    public void clearHistory() {
        // A detached view leaves the stored history untouched.
        if (!view.isAttached()) {
            return;
        }
        GLog.d("MessageSearchPresenter", "deleteAllHistorySearchList");
        repository.clearSearchKeys();
    }

    @Override
    public void saveHistory(List<String> list) {
        if (!view.isAttached()) {
            return;
        }
        GLog.d("MessageSearchPresenter", "saveHistorySearchList");
        repository.saveSearchKeys(list);
    }
}
