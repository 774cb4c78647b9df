package com.evreza.trace;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Common part of the stores: values held here until SaveGlobalVariableForever writes them to the
 * store's own settings file, from which RestoreGlobalVariable reads them back, also after a restart.
 */
public abstract class GlobalVariable
{
	private SharedPreferences m_Pref = null;
	private Map<String, Object> m_Values = new HashMap<String, Object>();

	protected GlobalVariable(Context context, String strName)
	{
		m_Pref = context.getSharedPreferences(strName, Context.MODE_PRIVATE);
	}

	public void RestoreGlobalVariable()
	{
		m_Values.clear();
		m_Values.putAll(m_Pref.getAll());
	}

	public void SaveGlobalVariableForever()
	{
		SharedPreferences.Editor editor = m_Pref.edit();
		for (Map.Entry<String, Object> entry : m_Values.entrySet())
		{
			if (entry.getValue() instanceof Integer)
				editor.putInt(entry.getKey(), (Integer) entry.getValue());
			else
				editor.putString(entry.getKey(), (String) entry.getValue());
		}
		editor.commit();
	}

	protected int GetInt(String strKey, int iDefault)
	{
		Object value = m_Values.get(strKey);
		return value == null ? iDefault : (Integer) value;
	}

	protected String GetString(String strKey)
	{
		return (String) m_Values.get(strKey);
	}

	protected void Set(String strKey, Object value)
	{
		m_Values.put(strKey, value);
	}
}
