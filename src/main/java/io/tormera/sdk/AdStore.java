package io.tormera.sdk;

import java.util.List;

/**
 * Persistence for Reward entries; every operation takes a continuation as its last argument.
 */
public interface AdStore extends SdkComponent {

    Object loadAll(D1.e_2 continuation);

    Object remove(Reward reward, D1.e_2 continuation);

    Object removeAll(List<Reward> list, D1.e_2 continuation);

    Object store(Reward reward, D1.e_2 continuation);

    Object updateFlag(boolean z, D1.e_2 continuation);
}
