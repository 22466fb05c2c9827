/*
 * Checks the codes DataAnalyzerUtil.getDataType returns for each kind of data, and its -1 and
 * exception results for undefined or malformed data.
 */
package com.ralnoro.report.render.optimizer.util;

import static org.junit.Assert.*;

import com.ralnoro.iquery.generation2.GenerationException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.report.models.data.IQData;

import org.junit.Test;

public class DataAnalyzerUtilTest
{
	/**
	 * Builds data holding one selection, id "q", over the given model; the model is an Object so a
	 * non-map can be passed for the failure case.
	 */
	static IQData data(String type, Object businessModel)
	{
		IQData data = new IQData(type);
		data.addBusinessQuery(new DataSelection("q", businessModel));
		return data;
	}

	@Test
	public void getDataType() throws Exception
	{
		DataAnalyzerUtil util = new DataAnalyzerUtil();
		assertEquals(1, util.getDataType(data("Relational", new InformationMap("m", false))));
		assertEquals(2, util.getDataType(data("md", new InformationMap("m", true))));
		assertEquals(3, util.getDataType(data("MDEmbedded", new InformationMap("m", false))));
	}

	@Test
	public void undefinedDataAndTypeRules() throws Exception
	{
		DataAnalyzerUtil util = new DataAnalyzerUtil();
		assertEquals(-1, util.getDataType(null));
		assertEquals(-1, util.getDataType(new IQData("MD")));
		assertEquals(1, util.getDataType(data("mdembedded", new InformationMap("m", true))));
		try
		{
			// A String model is not an InformationMap, so a MetadataException caused by a
			// GenerationException is expected.
			util.getDataType(data("MD", "not a map"));
			fail();
		}
		catch (MetadataException e)
		{
			assertTrue(e.getCause() instanceof GenerationException);
		}
	}
}
