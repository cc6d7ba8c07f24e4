/*
 * Resets process-wide singletons by reflection so each test starts empty. It clears LiveDataBus's
 * private bus map and clears the stored prefs. It then replaces every MutableLiveData field of the
 * three screen view models with a new instance, which drops values and observers left by earlier
 * tests.
 */
package com.dalralia.prompt.tici;

import androidx.lifecycle.MutableLiveData;

import com.dalralia.prompt.baidu.aip.asrwakeup3.core.event.LiveDataBus;
import com.dalralia.prompt.tici.utils.PromptPrefs;
import com.dalralia.prompt.tici.viewmodel.FloatWindowViewModel;
import com.dalralia.prompt.tici.viewmodel.PromptBoardViewModel;
import com.dalralia.prompt.tici.viewmodel.ShootPromptModel;

import java.lang.reflect.Field;
import java.util.Map;

/** The bus, the screens' view models and the stored settings are one per process: each test starts them empty. */
final class PromptTestState {
    static void reset() throws Exception {
        Field bus = LiveDataBus.class.getDeclaredField("bus");
        bus.setAccessible(true);
        ((Map<?, ?>) bus.get(LiveDataBus.getInstance())).clear();
        // commit writes synchronously, so the prefs are empty before the test goes on.
        PromptPrefs.INSTANCE.getPrefs().edit().clear().commit();
        for (Class<?> model : new Class<?>[]{PromptBoardViewModel.class, ShootPromptModel.class, FloatWindowViewModel.class}) {
            for (Field f : model.getDeclaredFields()) {
                // Compares the exact type, so a field declared as a subclass of MutableLiveData is
                // left as it is.
                if (f.getType() == MutableLiveData.class) {
                    f.setAccessible(true);
                    // Passing null as the target works only for static fields.
                    f.set(null, new MutableLiveData<>());
                }
            }
        }
    }
}
