package livedata

import androidx.lifecycle.MutableLiveData

/**
 * LiveData of a map: callers change [map] in place, then set it as the value to publish it.
 */
class MapLiveData<K, V> : MutableLiveData<Map<K, V>>() {
    val map: MutableMap<K, V> = LinkedHashMap()
}
