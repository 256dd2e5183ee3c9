/*
 * Keeps one free list per integer type. get reuses the most recently freed object of that type, or
 * has the subclass create one when the list is empty. free pushes an object back onto its list.
 */
package welritor.dev.EngineCore.pools;

import java.util.ArrayList;

public abstract class PoolList <T1>
{
protected final ArrayList<ArrayList<T1>> pools;

public PoolList(int pool_cnt)
{
	pools = new ArrayList<ArrayList<T1>>(pool_cnt);
	for (int i = 0; i < pool_cnt; i++)
		pools.add(new ArrayList<T1>());
}
protected abstract T1 createNewObject(int type);
protected T1 get(int type)
{
	ArrayList<T1> pool = pools.get(type);
	int pool_size = pool.size();
	return pool_size == 0 ? 
		   createNewObject(type) :
		   pool.remove(pool_size-1);
}
protected void free(T1 object, int type)
{
	pools.get(type).add(object);
}
/**
 * Peeks without removing, and returns null for an empty list.
 */
protected T1 getLastFree(int type)
{
	ArrayList<T1> pool = pools.get(type);
	int pool_size = pool.size();
	return pool_size == 0 ? 
		   null :
		   pool.get(pool_size-1);	
}
}
