/*
 * Supplies a ViewModelProvider.Factory that always builds a PictureQueryViewModel on a new
 * VmsPadRepository.
 */
package hik.bussiness.isms.vmspad;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import hik.bussiness.isms.vmspad.data.VmsPadRepository;
import hik.bussiness.isms.vmspad.querypicture.PictureQueryViewModel;

/**
 * Makes the picture query's view model on the module's data repository.
 */
public final class Injection {

    private Injection() {
    }

    public static ViewModelProvider.Factory provideViewModelFactory() {
        return new ViewModelProvider.Factory() {
            @NonNull
            @Override
            @SuppressWarnings("unchecked")
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                // modelClass is not checked: every request gets a PictureQueryViewModel, so this
                // factory fits that type alone. Each create makes a new repository.
                return (T) new PictureQueryViewModel(new VmsPadRepository());
            }
        };
    }
}
