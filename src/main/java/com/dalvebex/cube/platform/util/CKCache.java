/*
 * Keeps lists of objects under string keys, bounded by a memory budget measured in whatever units
 * CKCacheInterface.cost returns. push appends to a key's list and then calls limit to evict. pop
 * takes the oldest item for a key and moves that key to the front of active, the recently used
 * keys that limit spares in its first pass. Lists, active and costMemory change only while holding
 * the instance lock.
 */
package com.dalvebex.cube.platform.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CKCache {

    /**
     * costMemory is the sum of cost() over the items currently held. limit starts evicting once it
     * rises above maxMemory.
     */
    private int maxMemory;
    private int costMemory = 0;
    private int activeSize = 3;

    public CKCacheInterface cacheInterface;

    /**
     * Most recently popped key first, trimmed to activeSize entries.
     */
    private ArrayList<String> active;
    private HashMap<String, ArrayList<Object>> caches;

    public CKCache(int memory,CKCacheInterface cacheInterface){
        maxMemory = memory;
        this.cacheInterface = cacheInterface;
        active = new ArrayList<String>();
        caches = new HashMap<String,ArrayList<Object>>();
    }

    /**
     * Null items are ignored. Cost is added before limit runs, so if the key is not active, a
     * just-pushed item can be evicted at once.
     */
    public void push(String key,Object item){
        if(item == null){
            return;
        }
        synchronized (this){
            ArrayList<Object> list = getList(key);
            if(list == null){
                list = new ArrayList<Object>();
                caches.put(key,list);
            }
            costMemory += cacheInterface.cost(item);
            list.add(item);
            limit();
        }
    }

    /**
     * For example, with active [a,b,c], pop("d") gives [d,a,b,c], which is trimmed to [d,a,b]. The
     * key becomes active even when it has no list. Items come out oldest first, and null is
     * returned when nothing is stored.
     */
    public Object pop(String key){
        synchronized (this){
            active.remove(key);
            active.add(0,key);
            int activeListSize = active.size();
            if(activeListSize > activeSize){
                for(int i=activeSize;i < active.size();i++){
                    active.remove(i);
                    i--;
                }
            }
            ArrayList<Object> list = getList(key);
            Object obj = null;
            if(list != null && list.size() > 0){
                if(list.size() > 0){
                    obj = list.get(0);
                    costMemory -= cacheInterface.cost(obj);
                    list.remove(0);
                }
            }
            return obj;
        }
    }

    /**
     * Example with maxMemory 100 and costMemory 120. Lists of non-active keys are dropped first.
     * If the cost is still above 50, items are removed from active keys, starting with the least
     * recent, until it falls below 50. If that never happens, everything is cleared.
     */
    private void limit(){
        if(costMemory > maxMemory){
            //清理无用的key集合
            Iterator<Map.Entry<String,ArrayList<Object>>> iterator = caches.entrySet().iterator();
            while (iterator.hasNext()){
                Map.Entry<String,ArrayList<Object>> entry = iterator.next();
                String key = entry.getKey();
                if(active.contains(key)){
                    continue;
                }
                ArrayList<Object> list = entry.getValue();
                if(list != null){
                    for (Object object : list) {
                        costMemory -= cacheInterface.cost(object);
                    }
                    list.clear();
                }
                iterator.remove();
            }
            int expectSize = maxMemory / 2; //期望保留50%的容量
            if(costMemory > expectSize){
                boolean finish = false;
                //先清除后台
                for(int i=active.size()-1;i >= 0; i--){
                    String key = active.get(i);
                    ArrayList<Object> list = caches.get(key);
                    if(list == null){
                        continue;
                    }
                    while (list.size() >0){
                        costMemory -= cacheInterface.cost(list.get(0));
                        list.remove(0);
                        if(costMemory < expectSize){
                            finish = true;
                            break;
                        }
                    }
                    if(finish){
                        break;
                    }
                }
                // Reached when active lists run out before the cost falls below half. Resetting to
                // 0 along with clear keeps the counter consistent with the now-empty cache.
                if(!finish){
                    //清理全部
                    costMemory = 0;
                    caches.clear();
                }
            }
            // Asks the runtime to collect the released items.
            System.gc();
        }
    }

    private ArrayList<Object> getList(String key){
        return caches.get(key);
    }

    /**
     * Empties every list and resets the cost, but leaves the recent-key list unchanged.
     */
    void cleanCache(){
        synchronized (this){
            caches.clear();
            costMemory = 0;
        }
    }

    public interface CKCacheInterface{
        int cost(Object object);
    }
}
